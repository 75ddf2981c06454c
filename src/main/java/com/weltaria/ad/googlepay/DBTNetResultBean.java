package com.weltaria.ad.googlepay;

/**
 * The server's answer, filled by Gson: code "0" is success.
 */
public class DBTNetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
