package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Outcome of an AppKey request: success gets the app key index and its net key index, failure an
 * error code.
 */
public interface AppKeyCallback {
    void success(int appKeyIndex, int netKeyIndex);
    void failure(int errorCode);
}
