/*
 * Stand-in for Google Play's billing service (the Play Store's in-app billing), which can't be had
 * here. It answers unpaid: it owns nothing and every purchase flow ends cancelled. Only a test's own
 * call to own() or sell() makes it own or sell a product, with the signature that the test gives.
 * It answers at once, on the caller's thread.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    public interface Listener {
        void onResult(int code, List<Purchase> purchases);
    }

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static final Map<String, Purchase> forSale = new HashMap<>();

    public BillingClient(Context context) {
    }

    /** Test only: the account owns this product. */
    public static void own(String productId, String orderId, String signature) {
        owned.put(productId, new Purchase(productId, orderId, signature));
    }

    /** Test only: the next purchase flow for this product is paid. */
    public static void sell(String productId, String orderId, String signature) {
        forSale.put(productId, new Purchase(productId, orderId, signature));
    }

    /** Test only: back to unpaid. */
    public static void reset() {
        owned.clear();
        forSale.clear();
    }

    public void queryPurchases(Listener listener) {
        listener.onResult(OK, new ArrayList<>(owned.values()));
    }

    public void launchBillingFlow(String productId, Listener listener) {
        Purchase purchase = forSale.remove(productId);
        if (purchase == null) {
            listener.onResult(USER_CANCELED, new ArrayList<Purchase>());
            return;
        }
        owned.put(productId, purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onResult(OK, purchases);
    }

    public void consume(Purchase purchase, Listener listener) {
        int code = owned.remove(purchase.productId) != null ? OK : ITEM_NOT_OWNED;
        listener.onResult(code, new ArrayList<Purchase>());
    }

    public void acknowledge(Purchase purchase, Listener listener) {
        int code = owned.containsKey(purchase.productId) ? OK : ITEM_NOT_OWNED;
        listener.onResult(code, new ArrayList<Purchase>());
    }
}
