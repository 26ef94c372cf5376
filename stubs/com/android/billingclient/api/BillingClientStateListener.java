// Stand-in for Google Play Billing Library's BillingClientStateListener (see BillingClient.java).
package com.android.billingclient.api;

public interface BillingClientStateListener {
  void onBillingSetupFinished(int responseCode);

  void onBillingServiceDisconnected();
}
