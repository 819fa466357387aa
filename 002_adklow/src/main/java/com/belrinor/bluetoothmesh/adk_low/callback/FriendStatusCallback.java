/*
 * Success passes the friend state as an int; failure passes an int error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface FriendStatusCallback {
    void success(int friendState);
    void failure(int errorCode);
}
