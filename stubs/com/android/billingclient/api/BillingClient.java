// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient: only what
// GoogleBillingUtil calls. It never connects to a Play service: setup answers that billing is unavailable.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

  /** Response codes, with the library's values. */
  public @interface BillingResponse {
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int BILLING_UNAVAILABLE = 3;
  }

  public @interface SkuType {
    String INAPP = "inapp";
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private BillingClient() {
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {
    }

    /** No purchase is ever made, so the listener is never called. */
    public Builder setListener(PurchasesUpdatedListener listener) {
      return this;
    }

    public BillingClient build() {
      return new BillingClient();
    }
  }

  public void startConnection(final BillingClientStateListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
      }
    });
  }

  public void endConnection() {
  }

  public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
      }
    });
  }

  public int launchBillingFlow(Activity activity, BillingFlowParams params) {
    return BillingResponse.SERVICE_DISCONNECTED;
  }
}
