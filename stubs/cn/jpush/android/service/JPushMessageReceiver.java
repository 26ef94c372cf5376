// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver, written for this project
// (the real JPush SDK is not served by any registry). Only the members the app uses.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Base of the app's receiver for JPush operation results; subclasses override the callbacks they
 * need. The stand-in's JPushInterface.setAlias delivers alias results through onReceive.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

  public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
  public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && intent.hasExtra(EXTRA_ERROR_CODE)) {
      onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
    }
  }

  /** Called with the result of setAlias. Does nothing unless overridden. */
  public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
  }
}
