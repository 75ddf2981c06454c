/*
 * Receives a network call's parsed result, or a code and message on failure.
 */
package com.weltaria.ad.googlepay;

public interface DBTNetCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);
}
