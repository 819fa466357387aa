/*
 * Success passes the transmit count, then the interval steps value; failure an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface RetransmissionConfigurationCallback {
    void success(int transmitCountValue, int transmitIntervalStepsValue);
    void failure(int errorCode);
}
