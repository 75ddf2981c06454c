package com.weltaria.ad;

/**
 * One order as PaySqliteHelper stores it.
 */
public class PayRecord {
    public String dbtOrderId;
    public String orderId;
    public String productId;
    public String description;
    public float price;
}
