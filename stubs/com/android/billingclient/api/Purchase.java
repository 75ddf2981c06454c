/*
 * Stand-in for a purchase that Google Play's billing service answers with (see BillingClient):
 * its order id, product id, the purchase data as JSON and the signature over that data.
 */
package com.android.billingclient.api;

public class Purchase {
    public final String productId;
    public final String orderId;
    public final String originalJson;
    public final String signature;

    Purchase(String productId, String orderId, String signature) {
        this.productId = productId;
        this.orderId = orderId;
        this.originalJson = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\"}";
        this.signature = signature;
    }
}
