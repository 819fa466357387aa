package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Implementers depend on parameter order: tag, countLog, periodLog, ttl, features, then
 * valueToValidate.
 */
public interface HeartbeatPublicationCallback {
    void success(int tag, int countLog, int periodLog, int ttl, int features, int valueToValidate);
    void failure(int errorCode);
}
