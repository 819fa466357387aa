/*
 * Success carries no data and only signals completion; failure passes an int error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ResetCallback {
    void success();
    void failure(int errorCode);
}
