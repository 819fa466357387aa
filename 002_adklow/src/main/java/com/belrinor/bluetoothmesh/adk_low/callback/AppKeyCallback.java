package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Outcome of an AppKey request: success gets a value and a tag, failure an error code.
 */
public interface AppKeyCallback {
    void success(int valueToValidate, int tag);
    void failure(int errorCode);
}
