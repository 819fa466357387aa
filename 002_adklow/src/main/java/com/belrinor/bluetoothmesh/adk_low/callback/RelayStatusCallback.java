package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * The three success values are only positional and carry no names in this interface.
 */
public interface RelayStatusCallback {
    void success(int firstParameter, int secondParameter, int thirdParameter);
    void failure(int errorCode);
}
