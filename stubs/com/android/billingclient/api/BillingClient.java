// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient: only what
// GoogleBillingUtil calls. It never connects to a Play service unless a test's own call sets the hook.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

  /** Response codes, with the library's values. */
  public @interface BillingResponse {
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int BILLING_UNAVAILABLE = 3;
  }

  public @interface SkuType {
    String INAPP = "inapp";
  }

  /** Test hook: whether startConnection finds a Play service. Only a test sets it. */
  public static boolean testServiceAvailable = false;
  /** Test hook: the answer to a purchase; the user cancels unless a test says otherwise. */
  public static int testPurchaseResponse = BillingResponse.USER_CANCELED;
  /** Test hook: the products the Play service knows, sku to formatted price. */
  public static final Map<String, String> testSkuPrices = new HashMap<>();

  private final PurchasesUpdatedListener purchasesUpdatedListener;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private boolean ready;

  private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
    this.purchasesUpdatedListener = purchasesUpdatedListener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    private Builder() {
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public void startConnection(final BillingClientStateListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        ready = testServiceAvailable;
        listener.onBillingSetupFinished(ready ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void endConnection() {
    ready = false;
  }

  public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!ready) {
          listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
          return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
          if (testSkuPrices.containsKey(sku)) {
            details.add(new SkuDetails(sku, testSkuPrices.get(sku)));
          }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, details);
      }
    });
  }

  public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
    if (!ready) {
      return BillingResponse.SERVICE_DISCONNECTED;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        int response = testPurchaseResponse;
        List<Purchase> purchases = null;
        if (response == BillingResponse.OK) {
          purchases = new ArrayList<>();
          purchases.add(new Purchase(params.getSku()));
        }
        purchasesUpdatedListener.onPurchasesUpdated(response, purchases);
      }
    });
    return BillingResponse.OK;
  }
}
