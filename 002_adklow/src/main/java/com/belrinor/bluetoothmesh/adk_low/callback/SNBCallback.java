package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success reports whether publishing is on, as a boolean rather than an int.
 */
public interface SNBCallback {
    void success(boolean publishingState);
    void failure(int errorCode);
}
