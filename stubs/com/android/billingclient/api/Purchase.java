// Stand-in for Google Play Billing Library's Purchase (see BillingClient.java). The stand-in signs
// nothing, so its signature is empty and a server check of it fails.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  private final String originalJson;

  Purchase(String sku) {
    JSONObject json = new JSONObject();
    try {
      json.put("productId", sku);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    this.originalJson = json.toString();
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return "";
  }
}
