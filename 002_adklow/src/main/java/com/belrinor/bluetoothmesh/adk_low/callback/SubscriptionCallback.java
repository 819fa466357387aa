/*
 * Success passes the extracted data as a byte array; failure passes an int error.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface SubscriptionCallback {
    void success(byte[] extractedData);
    void failure(int error);
}
