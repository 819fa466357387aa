package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * The six success values are positional, so their order must match every caller.
 */
public interface HeartbeatSubscriptionCallback {
    void success(int src, int dst, int countLog, int periodLog, int hopMin, int hopMax);
    void failure(int errorCode);
}
