/*
 * Tests for the PayManager singleton's catalog, purchase, restore and subscription paths, run
 * against the BillingClient test double. Results are checked through toasts, messages logged under
 * the "GAME-UserAppEnv" tag (the sendDataByClient reports meant for the game), and rows in the
 * pay_record table. The Play Store package is installed only in tests that need billing to
 * proceed. After each test the billing double is reset and the PaySqliteHelper singleton is closed
 * and nulled, so the next test owns nothing and gets a new helper.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.weltaria.game.GameAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String PROPS = "com.rejoy.block.logic.10props";
    private static final String REMOVE_ADS = "com.rejoy.block.logic.removeads";

    private GameAct act;
    /**
     * Singleton; starting GameAct in start() gives it that activity as its context.
     */
    private final PayManager pay = PayManager.getInstance();

    @Before
    public void start() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    @After
    public void unpaid() {
        BillingClient.reset();
        PaySqliteHelper.getInstance(act).close();
        // With the static instance cleared, the next getInstance builds a helper on the next
        // test's activity.
        ReflectionHelpers.setStaticField(PaySqliteHelper.class, "instance", null);
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(act.getPackageManager()).installPackage(store);
    }

    /**
     * PayManager's reports to the game reach the log in the form "sendDataByClient <kind>:
     * <order>, <message>, <code>".
     */
    private static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAME-UserAppEnv")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void catalogLookups() {
        assertEquals(PayConstant.PayItem.a_removeads, PayConstant.PayItem.getItemByPayId(REMOVE_ADS));
        assertEquals(2, PayConstant.PayItem.getItemByPayId(REMOVE_ADS).type);
        // Unknown and null pay ids both give null, while getProductIdBySku gives an empty string
        // for an unknown sku.
        assertNull(PayConstant.PayItem.getItemByPayId("unknown"));
        assertNull(PayConstant.PayItem.getItemByPayId(null));
        assertEquals(PROPS, PayConstant.PayItem.getProductIdBySku(PROPS));
        assertEquals("", PayConstant.PayItem.getProductIdBySku("unknown"));
    }

    @Test
    public void buyTellsTheGameAndKeepsTheOrder() {
        // Three branches, in order: unconfigured product, no Play Store, and a flow that the
        // billing double cancels.
        pay.buyProduct("unknown", "o1");
        assertEquals("Warnings to buy goods not configured, platform group programmer to modify.",
                ShadowToast.getTextOfLatestToast());

        pay.buyProduct(PROPS, "o2");
        assertEquals("Please install google play", ShadowToast.getTextOfLatestToast());

        installPlayStore();
        pay.buyProduct(PROPS, "o3");
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(gameMessages().contains("sendDataByClient payFailed: o3, Purchase cancelled, 0"));

        // The order is written to pay_record before billing answers, so the row is there even
        // though the purchase was cancelled.
        Cursor row = PaySqliteHelper.getInstance(act).getReadableDatabase().rawQuery(
                "SELECT orderId, productId, description, price FROM pay_record WHERE dbtOrderId = ?", new String[]{"o3"});
        assertTrue(row.moveToFirst());
        assertEquals("o3", row.getString(0));
        assertEquals(PROPS, row.getString(1));
        assertEquals("Get 10 rotate items after purchase", row.getString(2));
        assertEquals(0.99f, row.getFloat(3), 0.001f);
        row.close();
    }

    @Test
    public void failureFromTheGameThreadToastsOnTheUiThread() throws InterruptedException {
        // Called off the main thread: the payFailed message is logged right away on that thread,
        // but the toast appears only after the main looper is idled.
        Thread game = new Thread(() -> pay.buyProduct("unknown", "o9"));
        game.start();
        game.join();
        assertTrue(gameMessages().contains("sendDataByClient payFailed: o9, "
                + "Warnings to buy goods not configured, platform group programmer to modify., 0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Warnings to buy goods not configured, platform group programmer to modify.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedPurchaseIsNeitherOwnedNorPaid() {
        installPlayStore();
        // The account owns REMOVE_ADS and a paid flow is ready, but with a signature that
        // PayManager does not accept.
        BillingClient.own(REMOVE_ADS, "GPA.1", "c2lnbmF0dXJl");
        BillingClient.sell(REMOVE_ADS, "GPA.2", "c2lnbmF0dXJl");
        pay.resume();
        // An empty string means the owned purchase is not treated as restorable.
        assertEquals("", pay.restoreProduct(REMOVE_ADS));

        pay.buyProduct(REMOVE_ADS, "o4");
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        List<String> told = gameMessages();
        assertTrue(told.contains("sendDataByClient payFailed: o4, Purchase failed, 0"));
        for (String msg : told) {
            // Even a paid billing flow with that signature never reports paySucceed.
            assertFalse(msg, msg.contains("paySucceed"));
        }
    }

    @Test
    public void restoreAnswersOnceQueried() {
        // A freshly constructed PayManager answers false; the singleton, set up by GameAct's
        // start, answers true.
        assertFalse(new PayManager().isNeedResotre());
        assertTrue(pay.isNeedResotre());
        assertEquals("", pay.restoreProduct(PayConstant.PayItem.a_weeks.payId));
        // The subscription query answers through the main looper; afterwards restore is still
        // needed and the currency reads "USD".
        pay.getSubscriptionResult(PayConstant.PayItem.a_weeks.payId, "o5");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isNeedResotre());
        assertEquals("USD", pay.getCurrency());
    }
}
