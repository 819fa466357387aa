/*
 * Success passes two ints, a value to validate and then a tag; failure an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface NetKeyCallback {
    void success(int valueToValidate, int tag);
    void failure(int errorCode);
}
