// Stand-in for Ping++'s com.pingplusplus.android.Pingpp, written for this project (the real Ping++
// SDK is not served by any registry). Only the members the app uses. No payment channel is
// reached: the payment answers unpaid ("cancel") unless a test's own call set nextResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class Pingpp {

  /** Request code of the result delivered to the calling activity's onActivityResult. */
  public static final int REQUEST_CODE_PAYMENT = 241;

  /**
   * Test hook: the pay_result of the next valid payment ("success", "fail" or "cancel"), read once
   * and reset to "cancel". Nothing in the app sets it.
   */
  public static String nextResult = "cancel";

  private Pingpp() {
  }

  /**
   * Pays the charge (JSON from the app's server) and answers on the main thread through
   * activity.onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the extras "pay_result",
   * "error_msg" and "extra_msg". A charge that is not a JSON object naming its channel answers
   * "invalid".
   */
  public static void createPayment(final Activity activity, String chargeJson) {
    String result;
    String errorMsg;
    String channel = "";
    try {
      channel = chargeJson == null ? "" : new JSONObject(chargeJson).optString("channel");
    } catch (JSONException e) {
      // not a JSON object: treated like a charge without a channel
    }
    if (channel.isEmpty()) {
      result = "invalid";
      errorMsg = "invalid_charge";
    } else {
      result = nextResult;
      errorMsg = "success".equals(result) ? "" : "cancel".equals(result) ? "user_cancelled" : "channel_returns_fail";
    }
    nextResult = "cancel";
    final Intent data = new Intent()
        .putExtra("pay_result", result)
        .putExtra("error_msg", errorMsg)
        .putExtra("extra_msg", "");
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        try {
          Method onActivityResult = Activity.class
              .getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
          onActivityResult.setAccessible(true);
          onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("cannot deliver the payment result", e);
        }
      }
    });
  }
}
