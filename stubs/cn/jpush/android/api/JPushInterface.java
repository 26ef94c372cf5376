// Stand-in for JPush's cn.jpush.android.api.JPushInterface, written for this project (the real
// JPush SDK is not served by any registry). Only the members the app uses. No push server is
// reached: setAlias answers the app's own JPushMessageReceiver (the receiver declared for
// RECEIVE_MESSAGE) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

  /** Broadcast action sent when the user taps a notification. */
  public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

  /** Extra holding the message's custom JSON. */
  public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

  /** Error code for an alias that is null or empty. */
  private static final int ERROR_INVALID_ALIAS = 6001;

  private JPushInterface() {
  }

  /**
   * Sets the device's alias. The result (error code 0 for a non-empty alias, 6001 otherwise) goes
   * to every receiver of the calling package declared for JPushMessageReceiver.ACTION_RECEIVE_MESSAGE.
   */
  public static void setAlias(Context context, int sequence, String alias) {
    final Context appContext = context.getApplicationContext();
    final int errorCode = alias == null || alias.isEmpty() ? ERROR_INVALID_ALIAS : 0;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
            .setPackage(appContext.getPackageName())
            .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        for (ResolveInfo info : appContext.getPackageManager().queryBroadcastReceivers(intent, 0)) {
          try {
            JPushMessageReceiver receiver = (JPushMessageReceiver) Class
                .forName(info.activityInfo.name, true, appContext.getClassLoader()).newInstance();
            receiver.onReceive(appContext, intent);
          } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("cannot deliver the alias result to " + info.activityInfo.name, e);
          }
        }
      }
    });
  }
}
