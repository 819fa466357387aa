package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success gets the relay state, the relay retransmit count and its interval steps.
 */
public interface RelayStatusCallback {
    void success(int relayState, int count, int intervalSteps);
    void failure(int errorCode);
}
