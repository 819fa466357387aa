/*
 * Receives key refresh phase changes, per-node phases and completion status, relayed by
 * KeyRefreshCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface KeyRefreshCallback {

    void keyRefreshUpdate(int netKeyIndex, int phase);

    void keyRefreshNodeUpdate(int netKeyIndex, byte[] uuid, int phase);

    void keyRefreshCompleted(int netKeyIndex, int status);

}
