/*
 * Passes JPush alias results to the AliasTagsHelper singleton, then still lets the base receiver
 * handle them.
 */
package com.draravik.pop.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class AliasTagsMessageReceiver extends JPushMessageReceiver {

  @Override
  public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    AliasTagsHelper.getInstance().onAliasOperateResult(jPushMessage);
    super.onAliasOperatorResult(context, jPushMessage);
  }
}
