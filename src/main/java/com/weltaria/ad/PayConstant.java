/*
 * Catalog of in-app purchase products, each constant carrying its purchase kind, store product id,
 * display title and description, a US-dollar price kept as text, and an SKU. The two static
 * lookups scan values() in declaration order, one mapping a product id back to its constant and
 * the other mapping an SKU to its product id. Every constant here uses the same string for payId
 * and sku, so getProductIdBySku returns its own argument for any known SKU.
 */
package com.weltaria.ad;

public class PayConstant {
    public enum PayItem {
        a_weeksubscription(3, "com.rejoy.block.logic.weeksubscription", "Week Subscription", "Week Subscription",
                "0.99", "com.rejoy.block.logic.weeksubscription"),
        a_weeks(3, "com.rejoy.block.logic.weeks", "1 week", "1 week",
                "1.99", "com.rejoy.block.logic.weeks"),
        a_weeksub(3, "com.rejoy.block.logic.weeksub", "week test", "week test",
                "1.99", "com.rejoy.block.logic.weeksub"),
        a_mooths(3, "com.rejoy.block.logic.mooths", "1 month", "1 month",
                "3.49", "com.rejoy.block.logic.mooths"),
        a_1000props(1, "com.rejoy.block.logic.1000props", "1000 Rotate items", "Get 1000 rotate items after purchase",
                "19.99", "com.rejoy.block.logic.1000props"),
        a_100props(1, "com.rejoy.block.logic.100props", "100 Rotate items", "Get 100 rotate items after purchase",
                "9.99", "com.rejoy.block.logic.100props"),
        a_10props(1, "com.rejoy.block.logic.10props", "10 Rotate items", "Get 10 rotate items after purchase",
                "0.99", "com.rejoy.block.logic.10props"),
        a_removeads(2, "com.rejoy.block.logic.removeads", "Remove ads permanently", "Remove Ads permanently after purchase",
                "2.99", "com.rejoy.block.logic.removeads");

        public final int type;//1--消耗型商品     2--非消耗型商品 , 3--订阅商品
        public final String payId;
        public final String title;//产品显示名称
        public final String des;//描述
        /**
         * Kept as a string, so the value is never parsed or checked as a number here.
         */
        public final String price;//价格（美元）
        public final String sku;//SKU码

        PayItem(int itype, String spayid, String stitle, String sdes,
                String sprice, String ssku) {
            type = itype;
            payId = spayid;
            title = stitle;
            des = sdes;
            price = sprice;
            sku = ssku;
        }

        /**
         * Linear search; an unknown id or a null argument matches nothing, because equals(null) is
         * false, and yields null, so callers must null-check.
         */
        public static PayItem getItemByPayId(String pd) {
            for (PayItem item : PayItem.values()) {
                if (item.payId.equals(pd))
                    return item;
            }

            return null;
        }

        /**
         * Unlike getItemByPayId, a miss returns an empty string rather than null, and a null SKU also
         * falls through to the empty string.
         */
        public static String getProductIdBySku(String sk) {
            for (PayItem item : PayItem.values()) {
                if (item.sku.equals(sk))
                    return item.payId;
            }

            return "";
        }
    }
}
