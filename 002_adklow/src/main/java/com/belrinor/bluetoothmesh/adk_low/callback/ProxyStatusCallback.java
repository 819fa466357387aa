/*
 * Success passes the proxy state as an int; failure passes an int error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ProxyStatusCallback {
    void success(int proxyState);
    void failure(int errorCode);
}
