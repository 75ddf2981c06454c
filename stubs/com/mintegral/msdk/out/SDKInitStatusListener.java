/*
 * Stand-in for the Mintegral ad SDK's init callback (see MIntegralSDK).
 */
package com.mintegral.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail();
}
