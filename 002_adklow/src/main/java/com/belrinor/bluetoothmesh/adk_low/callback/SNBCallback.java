package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success reports whether the secure network beacon is on, as a boolean rather than an int.
 */
public interface SNBCallback {
    void success(boolean beaconState);
    void failure(int errorCode);
}
