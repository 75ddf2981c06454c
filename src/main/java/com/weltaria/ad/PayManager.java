/*
 * Bridges the game's purchase calls to a Google Play billing helper. buyProduct looks up the
 * configured item, checks that Play is available and whether the product is already owned, stores
 * a local PayRecord, and then either reports success or starts the purchase. Results come back
 * through the DBTGooglePayCallback built in initGooglePlay, which passes failures and
 * server-confirmed successes to the base template. The helper exists only after init(Context,
 * boolean) has run with an Activity, so until then buying, resuming and restoring do nothing or
 * return defaults.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.login.UserDataListener;
import com.weltaria.common.utils.StringUtils;

import java.util.Map;

public class PayManager extends PayManagerTemplate {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PayManager payManager;
    private final String TAG = "DBT-PayManager";
    private PayHelper payHelper;

    public PayManager() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            synchronized (PayManager.class) {
                if (payManager == null) {
                    payManager = new PayManager();
                }
            }
        }
        return payManager;
    }

    @Override
    public void initInApplication(Application application) {
        super.initInApplication(application);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs the base init and then the two-argument overload, which is the only path that
        // creates payHelper.
        init(context,true);
    }


    @Override
    public void init(Context context, boolean hasUserCenter) {
        super.init(mContext,hasUserCenter);
        log("init");
        // The context must be an Activity, or this cast throws ClassCastException.
        initGooglePlay((Activity) context);
    }

    private void initGooglePlay(Activity activity) {
        payHelper = new PayHelper();
        payHelper.init(activity, "YOUR_GOOGLE_PLAY_PUBLIC_KEY",
                new DBTGooglePayCallback() {
                    @Override
                    public void onFail(final String orderId, final String msg) {
                        log("购买失败---orderId:"+orderId+",msg:"+msg);
                        // Without an order id there is nothing to mark as failed, so the failure
                        // is only logged.
                        if (orderId == null || orderId.equals("")) {
                            return;
                        }
                        payFailed(orderId,msg,true);
                    }

                    @Override
                    public void doServerResult(final boolean result, final Map<String, String> orderMap, final Runnable runnable) {
                        log("doServerResult---success:"+result);
                        // orderMap must be non-null, because it is iterated before the result is
                        // checked.
                        for (Map.Entry<String, String> mapValue : orderMap.entrySet()) {
                            log(mapValue.getKey() + ":" + mapValue.getValue());
                        }
                        // A false result is only logged, and its runnable is not run.
                        if (result) {
                            String mOrderId = orderMap.get("platOrderNo");
                            String mPayId = orderMap.get("dbtOrderNo");
                            // Success is reported only when both order numbers are non-empty. The
                            // runnable still runs for any true result.
                            if (mPayId != null && !mPayId.equals("") && mOrderId != null && !mOrderId.equals("")) {
                                platSucceed(mPayId,mOrderId);
                            }
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }

                    @Override
                    public void doEvent(Map<String, String> params) {

                    }
                });
    }

    @Override
    public void exit(Context context) {
        log("payManager exit....");
    }


    @Override
    public void buyProduct(final String productID, final String orderID) {
        log("游戏调用购买产品产品ID:"+productID+",orderID:"+orderID);
        // An id missing from the PayConstant table fails at once, before Play is contacted.
        PayConstant.PayItem item = PayConstant.PayItem.getItemByPayId(productID);
        if (item == null) {
            log("payConstant中没有对应的商品productID");
            payFailed(orderID,"Warnings to buy goods not configured, platform group programmer to modify.",true);
            return;
        }

        // If init has not created the helper, no callback fires at all and the caller gets no
        // result.
        if (payHelper!=null){
            if (payHelper.isGooglePlayAvailable(mContext)) {//检测谷歌商店是否可用 可用支付
                //结合payid检测当前账号是否已经购买过
                setPayStatus(1);
                // Exactly one of the four callbacks decides the outcome: owned, allowed, failed,
                // or retry.
                payHelper.checkIsAlreadyBuy(productID, item.type, new DBTGooglePreviousCallback() {
                    @Override
                    public void isAlreadyBuy() {
                        log("checkIsAlreadyBuy---isAlreadyBuy");
                        // The order is written locally before success is reported. The price
                        // string is parsed with 0.0 as the fallback argument, so "4.99" becomes
                        // 4.99f.
                        PayRecord payRecord = new PayRecord();
                        payRecord.dbtOrderId = payRecord.orderId = orderID;
                        payRecord.productId = productID;
                        payRecord.description = item.des;
                        payRecord.price = (float) StringUtils.parseDouble(item.price, 0.0);
                        PaySqliteHelper.getInstance(mContext).insert(payRecord);
                        // The product is already owned, so success is reported with the order and
                        // product ids and no new charge is made.
                        platSucceed(orderID,productID);
                    }

                    @Override
                    public void allowBuy() {
                        log("checkIsAlreadyBuy---allowBuy");
                        // This is the same local record as for an owned product, but it is
                        // followed by a real purchase.
                        PayRecord payRecord = new PayRecord();
                        payRecord.dbtOrderId = payRecord.orderId = orderID;
                        payRecord.productId = productID;
                        payRecord.description = item.des;
                        payRecord.price = (float) StringUtils.parseDouble(item.price, 0.0);
                        PaySqliteHelper.getInstance(mContext).insert(payRecord);
                        payProduct(productID,orderID,item);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        log("checkIsAlreadyBuy---onFail---code:"+code+",msg:"+msg);
                        payFailed(orderID,msg,true);
                    }

                    @Override
                    public void onRetryPay() {
                        log("checkIsAlreadyBuy---onRetryPay");
                        // Restarts the whole flow with the same ids, which repeats the item lookup
                        // and the ownership check.
                        buyProduct(productID,orderID);
                    }
                });
            } else {

                payFailed(orderID,"Please install google play",true);
            }
        }
    }

    /**
     * The purchase needs mContext to be an Activity. The title, parsed price and product type come
     * from the configured item.
     */
    private void payProduct(String payId,String orderId,PayConstant.PayItem item){
        if (payHelper!=null) {
            payHelper.pay((Activity) mContext, payId, item.title, (float) StringUtils.parseDouble(item.price, 0.0), orderId, item.type);
        }
    }

    @Override
    public void thirdUserLogin(UserDataListener userDataListener) {

    }

    @Override
    public void resume() {
        super.resume();

        // Forwarded so the helper can do its own work when the activity resumes.
        if (payHelper!=null) {
            payHelper.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void getSubscriptionResult(final String dbt_productID, final String orderId) {
        // The query is posted to the main thread, and it is skipped when there is no context.
        if (mContext != null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // do your logic in Main Thread
                    if (payHelper!=null)
                    payHelper.querySubscription(dbt_productID);
                }

            });
        }
    }

    @Override
    public boolean isNeedResotre(){
        log("游戏调用：是否查询结束");
        // Without a helper, restore is reported as not finished.
        if (payHelper!=null)
        return payHelper.isRestoreFinished();
        return false;
    }

    @Override
    public String restoreProduct(String productID) {
        log("游戏调用：恢复购买productID：" + productID);
        if (payHelper!=null)
        return payHelper.restoreProduct(productID);
        // An empty string means there is no helper to restore from.
        return "";
    }

    @Override
    public String getCurrency() {
        // Every product is reported in USD; no currency is read from the item.
        return "USD";
    }

    /**
     * mContext must be a non-null Activity, because the toast is posted to its UI thread.
     */
    public void mainToast(final String msg) {
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UserApp.showToast(msg);
            }

        });
    }

    protected void log(String str) {
        UserApp.LogD(TAG, str);
    }

}
