package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * The six success values are only positional, so their order must match every caller.
 */
public interface HeartbeatSubscriptionCallback {
    void success(int firstParameter, int secondParameter, int thirdParameter, int fourthParameter, int fifthParameter, int sixthParameter);
    void failure(int errorCode);
}
