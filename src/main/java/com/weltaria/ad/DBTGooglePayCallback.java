package com.weltaria.ad;

import java.util.Map;

/**
 * describe : Google支付结果的回调
 */
public interface DBTGooglePayCallback {
    /**
     * 支付失败或取消
     */
    void onFail(String orderId, String msg);

    /**
     * 支付完成：orderMap 含 platOrderNo（Google订单号）与 dbtOrderNo（游戏订单号），runnable 消耗或确认该购买
     */
    void doServerResult(boolean result, Map<String, String> orderMap, Runnable runnable);

    /**
     * 统计事件
     */
    void doEvent(Map<String, String> params);
}
