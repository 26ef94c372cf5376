// Stand-in for Google Play Billing Library's BillingFlowParams (see BillingClient.java). The stand-in client
// never connects, so it reads none of the flow.
package com.android.billingclient.api;

public class BillingFlowParams {

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    public Builder setSku(String sku) {
      return this;
    }

    public Builder setType(String type) {
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams();
    }
  }
}
