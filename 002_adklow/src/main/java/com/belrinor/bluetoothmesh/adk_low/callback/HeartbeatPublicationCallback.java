package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Implementers depend on parameter order: dst, countLog, periodLog, ttl, features, then
 * netKeyIndex.
 */
public interface HeartbeatPublicationCallback {
    void success(int dst, int countLog, int periodLog, int ttl, int features, int netKeyIndex);
    void failure(int errorCode);
}
