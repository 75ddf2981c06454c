/*
 * Keeps one SQLiteOpenHelper per process, built on the application context, for pay.db at version
 * 1. onCreate makes the pay_record table on first open, and insert writes one PayRecord per call.
 */
package com.weltaria.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps a row for each order that the game starts.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    public static final String TABLE = "pay_record";

    private static PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        super(context, "pay.db", null, 1);
    }

    public static synchronized PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            // The application context lets the shared instance outlive any activity that asked for
            // it.
            instance = new PaySqliteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is the only key, so inserting the same order twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dbtOrderId TEXT,"
                + " orderId TEXT, productId TEXT, description TEXT, price REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(PayRecord record) {
        ContentValues values = new ContentValues();
        values.put("dbtOrderId", record.dbtOrderId);
        values.put("orderId", record.orderId);
        values.put("productId", record.productId);
        values.put("description", record.description);
        values.put("price", record.price);
        // Returns the new row id, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE, null, values);
    }
}
