// Stand-in for Google Play Billing Library's SkuDetails (see BillingClient.java): the stand-in client never
// connects, so it makes none; only the members the app reads.
package com.android.billingclient.api;

public interface SkuDetails {
  String getSku();

  /** The formatted price, with its currency. */
  String getPrice();
}
