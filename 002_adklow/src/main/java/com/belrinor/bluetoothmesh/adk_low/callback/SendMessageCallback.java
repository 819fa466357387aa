/*
 * Success signals completion without any data; failure passes an int error code instead.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface SendMessageCallback {
    void success();
    void failure(int errorCode);
}
