package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success delivers all validated values together as one int array.
 */
public interface ModelBindedCallback {
    void success(int[] valueToValidate);
    void failure(int errorCode);
}
