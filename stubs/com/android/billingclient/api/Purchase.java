// Stand-in for Google Play Billing Library's Purchase (see BillingClient.java): the stand-in client never
// connects, so it makes none; only the members the app reads.
package com.android.billingclient.api;

public interface Purchase {
  String getOriginalJson();

  String getSignature();
}
