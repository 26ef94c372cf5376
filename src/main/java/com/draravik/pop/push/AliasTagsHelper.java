/*
 * Registers this device's UUID as the JPush alias once per install. A boolean stored under key
 * records success. sync injects dataManager and returns early if the flag is already set.
 * Otherwise it holds the context weakly, resets the retry count and asks for the alias. The result
 * comes back through onAliasOperateResult. Success stores the flag. Codes 6002 and 6014 schedule
 * another attempt a minute later on the io scheduler. Because dataManager is set only in sync,
 * sync must run before any result is handled.
 */
package com.draravik.pop.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.draravik.pop.PopApp;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.util.DeviceUuidFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AliasTagsHelper {

  public static final String key = "SHARE_PREFERENCE_KEY";
  private static final int maxRetryTimes = 5;
  /**
   * Passed unchanged to every setAlias call, both in sync and in retry.
   */
  public static final int flag = 512;
  DataManager dataManager;
  private WeakReference<Context> mContext;
  private int retryTimes = 0;

  private AliasTagsHelper() {

  }

  /**
   * The holder class is loaded only on the first getInstance call, so the single instance is
   * created lazily and once.
   */
  private static class AliasTagsHolder {

    static AliasTagsHelper instance = new AliasTagsHelper();
  }

  public static AliasTagsHelper getInstance() {
    return AliasTagsHolder.instance;
  }

  public void sync(Context context) {
    ((PopApp) context.getApplicationContext()).getGraph().plus(new AliasTagsSubcomponent()).injectAliasTagsHelper(this);
    if (dataManager.getBoolean(key, false)) {
      return;
    }
    mContext = new WeakReference<>(context);
    // Reset so each new sync gets the full retry budget.
    retryTimes = 0;
    JPushInterface
        .setAlias(context, flag, (new DeviceUuidFactory(context)).getDeviceUuid_str());
  }

  /**
   * Example: the first failure sets retryTimes to 1, and the retry sends again since 1 < 5. After
   * the fifth failure the count is 5 and nothing is sent, so there are at most five requests in
   * all.
   */
  void onAliasOperateResult(JPushMessage jpushMessage) {
    if (jpushMessage.getErrorCode() == 0) {
      dataManager.putBoolean(key, true);
    } else if (jpushMessage.getErrorCode() == 6002 || jpushMessage.getErrorCode() == 6014) {
      retryTimes++;
      retry();
    }
  }

  private void retry() {
    // try again after one minute until the retry limit is reached
    Observable.just(retryTimes).delay(60000, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io()).subscribe(integer -> {
      // The context is held weakly. Once it is collected, the retry ends without a new request.
      // The alias is sent again directly, as sync would start the count again.
      if (integer < maxRetryTimes && mContext.get() != null) {
        JPushInterface.setAlias(mContext.get(), flag, (new DeviceUuidFactory(mContext.get())).getDeviceUuid_str());
      }
    });
  }
}
