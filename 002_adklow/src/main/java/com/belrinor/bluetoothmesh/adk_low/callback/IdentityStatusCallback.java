package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Success gets the net key index and the node identity state.
 */
public interface IdentityStatusCallback {
    void success(int netKeyIndex, int identityState);
    void failure(int errorCode);
}
