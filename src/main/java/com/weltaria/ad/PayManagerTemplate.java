/*
 * Base for the pay manager. Both init overloads and initInApplication only store a context, each
 * later call replacing the earlier one, and subclasses supply buying, restore, login and currency.
 * Results go straight to com.common.UserAppEnv's instance, so the SDK-or-game check in the helper
 * methods is not applied.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.login.UserDataListener;

/**
 * What the game calls on its pay manager, and the way back: each order's outcome goes to the game
 * through UserAppEnv's send-to-client call.
 */
public abstract class PayManagerTemplate {
    protected Context mContext;
    protected int payStatus;

    public void initInApplication(Application application) {
        mContext = application;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, boolean hasUserCenter) {
        mContext = context;
    }

    public abstract void exit(Context context);

    public abstract void buyProduct(String productID, String orderID);

    public abstract void thirdUserLogin(UserDataListener userDataListener);

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public abstract void getSubscriptionResult(String productID, String orderId);

    public abstract boolean isNeedResotre();

    public abstract String restoreProduct(String productID);

    public abstract String getCurrency();

    public void setPayStatus(int status) {
        payStatus = status;
    }

    public void payFailed(String orderId, String msg, boolean showToast) {
        // The fail event is sent before any toast, so the game hears of it whether or not
        // showToast is set.
        UserAppEnv.getAppEnv().sendDataByClient("payFailed", orderId, msg, 0);
        if (showToast) {
            mainToast(msg);
        }
    }

    public void mainToast(String msg) {
        UserApp.showToast(msg);
    }

    public void platSucceed(String orderId, String platOrderId) {
        // The game gets its own order id in the second slot and the platform's order id in the
        // third.
        UserAppEnv.getAppEnv().sendDataByClient("paySucceed", orderId, platOrderId, 0);
    }
}
