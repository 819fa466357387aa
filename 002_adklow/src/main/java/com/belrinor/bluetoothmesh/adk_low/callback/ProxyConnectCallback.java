/*
 * Success passes a long connection handle and whether it was a reconnect; failure an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ProxyConnectCallback {
    void success(long connectionHandle, boolean reConnect);
    void failure(int errorCode);
}
