// Stand-in for Google Play Billing Library's SkuDetails (see BillingClient.java).
package com.android.billingclient.api;

public class SkuDetails {
  private final String sku;
  private final String price;

  SkuDetails(String sku, String price) {
    this.sku = sku;
    this.price = price;
  }

  public String getSku() {
    return sku;
  }

  /** The formatted price, with its currency. */
  public String getPrice() {
    return price;
  }
}
