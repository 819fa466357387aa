/*
 * Success hands over the result as a byte array; failure gets an int error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface DCDCallback {
    void success(byte[] dcd);
    void failure(int errorCode);
}
