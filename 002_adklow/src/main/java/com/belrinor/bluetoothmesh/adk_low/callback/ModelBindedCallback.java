package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success delivers all bound app key indexes together as one int array.
 */
public interface ModelBindedCallback {
    void success(int[] appKeyIndexes);
    void failure(int errorCode);
}
