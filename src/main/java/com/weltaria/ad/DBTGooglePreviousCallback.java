package com.weltaria.ad;

import androidx.annotation.Keep;

/**
 *
 * describe : Google支付前检查商品购买记录的回调
 *
 */
@Keep
public interface DBTGooglePreviousCallback {
    /**
     * 支付失败
     */
    void onFail(int code, String msg);

    /**
     * 当前账号已购买过该商品
     */
    void isAlreadyBuy();

    /**
     * 返回该方法，允许支付
     */
    void allowBuy();

    /**
     * 需要重新发起购买
     */
    void onRetryPay();

}
