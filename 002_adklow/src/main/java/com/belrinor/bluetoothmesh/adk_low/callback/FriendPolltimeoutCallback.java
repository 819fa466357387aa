/*
 * Success delivers the friend poll timeout value as an int; failure an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface FriendPolltimeoutCallback {
    void success(int pollTimeoutValue);
    void failure(int errorCode);
}
