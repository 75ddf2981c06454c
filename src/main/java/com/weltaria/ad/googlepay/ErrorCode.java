/*
 * Failure codes and messages for network and server errors, negative unlike the server's success
 * code "0".
 */
package com.weltaria.ad.googlepay;

public enum ErrorCode {
    NET_ERR("-1", "Network error"),
    SERVER_ERR("-2", "Server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
