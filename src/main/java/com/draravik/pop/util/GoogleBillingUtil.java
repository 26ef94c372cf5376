/*
 * Wraps one BillingClient for in-app products. The constructor builds the client with a purchases
 * listener and starts connecting at once. isServiceConnected becomes true only when setup reports
 * OK, and false again on disconnect or destroy. Querying and purchasing check that flag first and
 * fail at once without it, so callers should wait for onServiceConnected. Purchase results from
 * Play, and flows that fail to start, both go to every registered purchase listener.
 */
package com.draravik.pop.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing over the billing client: connects on creation, queries in-app
 * products, starts purchases and reports their results to the registered listeners.
 */
public class GoogleBillingUtil {

  private final BillingClient billingClient;
  /**
   * True only between an OK setup and a disconnect or destroy.
   */
  private boolean isServiceConnected = false;
  /**
   * Listeners added before setup finishes are told once, on an OK setup. A listener added later
   * gets no call, so check isServiceConnected as well.
   */
  private final List<OnServiceConnectedListener> serviceConnectedListeners = new ArrayList<>();
  private final List<OnPurchaseFinishedListener> purchaseFinishedListeners = new ArrayList<>();

  public GoogleBillingUtil(Context context) {
    billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
      @Override
      public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Every listener is told. Success needs OK and a non-null list, so OK with a null list is
        // reported as a failure carrying OK.
        for (OnPurchaseFinishedListener listener : purchaseFinishedListeners) {
          if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchaseSuccess(purchases);
          } else {
            listener.onPurchaseFailure(responseCode);
          }
        }
      }
    }).build();
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(int responseCode) {
        // A setup that is not OK leaves the flag false and tells no listener.
        if (responseCode == BillingClient.BillingResponse.OK) {
          isServiceConnected = true;
          for (OnServiceConnectedListener listener : serviceConnectedListeners) {
            listener.onServiceConnected();
          }
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        // Only the flag is cleared; nothing here connects again.
        isServiceConnected = false;
      }
    });
  }

  public boolean isServiceConnected() {
    return isServiceConnected;
  }

  /**
   * Duplicates are kept, so a listener added twice is called twice.
   */
  public void addOnServiceConnectedListener(OnServiceConnectedListener listener) {
    serviceConnectedListeners.add(listener);
  }

  public void addOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
    purchaseFinishedListeners.add(listener);
  }

  /**
   * Asks Play for the in-app products with these skus; without a connection the listener gets
   * onQueryError.
   */
  public void queryInventoryInApp(ArrayList<String> skus, final OnQueryFinishedListener listener) {
    // onQueryError means there is no connection; onQueryFailure carries Play's response code
    // instead.
    if (!isServiceConnected) {
      listener.onQueryError();
      return;
    }
    SkuDetailsParams params = SkuDetailsParams.newBuilder()
        .setSkusList(skus)
        .setType(BillingClient.SkuType.INAPP)
        .build();
    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
      @Override
      public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
          listener.onQuerySuccess(skuDetailsList);
        } else {
          listener.onQueryFailure(responseCode);
        }
      }
    });
  }

  /**
   * Starts Play's purchase flow for one in-app sku. The result reaches the purchase listeners;
   * a flow that cannot start is reported as onPurchaseError.
   */
  public void purchase(Activity activity, String sku) {
    BillingFlowParams params = BillingFlowParams.newBuilder()
        .setSku(sku)
        .setType(BillingClient.SkuType.INAPP)
        .build();
    // Without a connection, launchBillingFlow is not called at all, because the condition
    // short-circuits.
    if (!isServiceConnected
        || billingClient.launchBillingFlow(activity, params) != BillingClient.BillingResponse.OK) {
      // Distinct from onPurchaseFailure: this means the flow never started, and no response code
      // is passed.
      for (OnPurchaseFinishedListener listener : purchaseFinishedListeners) {
        listener.onPurchaseError();
      }
    }
  }

  /**
   * Listeners are cleared before the connection ends, so later callbacks reach no one. The
   * instance cannot connect again, because startConnection runs only in the constructor.
   */
  public void destroy() {
    serviceConnectedListeners.clear();
    purchaseFinishedListeners.clear();
    isServiceConnected = false;
    billingClient.endConnection();
  }

  public interface OnServiceConnectedListener {
    void onServiceConnected();
  }

  public interface OnPurchaseFinishedListener {
    void onPurchaseSuccess(List<Purchase> list);

    void onPurchaseFailure(int responseCode);

    void onPurchaseError();
  }

  public interface OnQueryFinishedListener {
    void onQuerySuccess(List<SkuDetails> list);

    void onQueryFailure(int responseCode);

    void onQueryError();
  }
}
