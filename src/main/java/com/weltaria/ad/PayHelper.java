/*
 * Wraps a BillingClient for one activity. init stores the key and callback, creates the client and
 * starts a query of owned purchases, so init must run before any other method. Owned purchases
 * that pass verify are cached by product id for restoreProduct, and are queried again on resume
 * and on subscription checks. pay runs the purchase flow and reports the verified result through
 * the callback. Consuming or acknowledging is left to a Runnable that the callback is handed.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.weltaria.common.UserApp;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing for PayManager. Every purchase's signature is verified with the app's public
 * key: one that fails is neither owned nor paid.
 */
public class PayHelper {
    private static final String TAG = "DBT-PayHelper";
    /**
     * Matches PayConstant's consumable type code, so type 1 items are consumed and types 2 and 3
     * are acknowledged.
     */
    private static final int TYPE_CONSUMABLE = 1;

    private String publicKey;
    private DBTGooglePayCallback callback;
    private BillingClient billingClient;
    /**
     * Keyed by product id; if two verified purchases share an id, the later one in the list wins.
     */
    private final Map<String, Purchase> ownedPurchases = new HashMap<>();
    /**
     * Set true when the first owned-purchase query answers and never set back, so it shows that a
     * query has finished, not that the latest one has.
     */
    private boolean restoreFinished;

    public void init(Activity activity, String publicKey, DBTGooglePayCallback callback) {
        this.publicKey = publicKey;
        this.callback = callback;
        billingClient = new BillingClient(activity);
        queryOwnedPurchases();
    }

    public boolean isGooglePlayAvailable(Context context) {
        try {
            // Looks up the Play Store package with no flags; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Owned non-consumables and subscriptions are already bought; an owned consumable is consumed
     * and the purchase tried again.
     */
    public void checkIsAlreadyBuy(final String productId, final int type, final DBTGooglePreviousCallback cb) {
        billingClient.queryPurchases(new BillingClient.Listener() {
            @Override
            public void onResult(int code, List<Purchase> purchases) {
                if (code != BillingClient.OK) {
                    cb.onFail(code, "Query purchases failed, code " + code);
                    return;
                }
                // Only a purchase whose signature verifies counts as owned; an unverified match is
                // treated as absent, and the buy is allowed.
                final Purchase purchase = findVerified(purchases, productId);
                if (purchase == null) {
                    cb.allowBuy();
                } else if (type != TYPE_CONSUMABLE) {
                    cb.isAlreadyBuy();
                } else {
                    // For example, an owned 100props item (type 1) is consumed first; onRetryPay
                    // fires only if consume returns OK, otherwise onFail gets the consume code.
                    billingClient.consume(purchase, new BillingClient.Listener() {
                        @Override
                        public void onResult(int consumeCode, List<Purchase> none) {
                            if (consumeCode == BillingClient.OK) {
                                cb.onRetryPay();
                            } else {
                                cb.onFail(consumeCode, "Consume failed, code " + consumeCode);
                            }
                        }
                    });
                }
            }
        });
    }

    public void pay(Activity activity, final String productId, String title, float price, final String orderId, final int type) {
        log("pay " + productId + " " + title + " " + price + ", orderId:" + orderId);
        billingClient.launchBillingFlow(productId, new BillingClient.Listener() {
            @Override
            public void onResult(int code, List<Purchase> purchases) {
                final Purchase purchase = findVerified(purchases, productId);
                // Fails when the code is not OK or no verified purchase for this product came
                // back; USER_CANCELED is reported as a cancel and every other case as a failure.
                if (code != BillingClient.OK || purchase == null) {
                    callback.onFail(orderId, code == BillingClient.USER_CANCELED ? "Purchase cancelled" : "Purchase failed");
                    return;
                }
                Map<String, String> orderMap = new HashMap<>();
                orderMap.put("platOrderNo", purchase.orderId);
                orderMap.put("dbtOrderNo", orderId);
                // The Runnable is not run here; the callback runs it, so the consume or
                // acknowledge happens only after the callback's server step.
                callback.doServerResult(true, orderMap, new Runnable() {
                    @Override
                    public void run() {
                        BillingClient.Listener done = new BillingClient.Listener() {
                            @Override
                            public void onResult(int doneCode, List<Purchase> none) {
                                log("finish purchase " + purchase.orderId + ", code " + doneCode);
                            }
                        };
                        if (type == TYPE_CONSUMABLE) {
                            billingClient.consume(purchase, done);
                        } else {
                            billingClient.acknowledge(purchase, done);
                        }
                    }
                });
            }
        });
    }

    public void onResume() {
        queryOwnedPurchases();
    }

    public void querySubscription(String productId) {
        queryOwnedPurchases();
    }

    public boolean isRestoreFinished() {
        return restoreFinished;
    }

    public String restoreProduct(String productId) {
        Purchase purchase = ownedPurchases.get(productId);
        // An empty string means not owned or not yet queried; once isRestoreFinished is true, it
        // means not owned as of the last answer.
        return purchase != null ? purchase.orderId : "";
    }

    private void queryOwnedPurchases() {
        billingClient.queryPurchases(new BillingClient.Listener() {
            @Override
            public void onResult(int code, List<Purchase> purchases) {
                // The map is rebuilt from each answer, so a purchase missing from the latest list
                // can no longer be restored.
                ownedPurchases.clear();
                for (Purchase purchase : purchases) {
                    if (verify(purchase)) {
                        ownedPurchases.put(purchase.productId, purchase);
                    }
                }
                restoreFinished = true;
            }
        });
    }

    private Purchase findVerified(List<Purchase> purchases, String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.productId.equals(productId) && verify(purchase)) {
                return purchase;
            }
        }
        return null;
    }

    private boolean verify(Purchase purchase) {
        try {
            // The key is decoded from Base64 X.509 text on every call; the check is SHA1withRSA
            // over the UTF-8 bytes of originalJson, against the Base64 signature.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.originalJson.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("signature not verified for " + purchase.orderId + ": " + e);
            return false;
        }
    }

    private static void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
