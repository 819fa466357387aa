package com.belrinor.bluetoothmesh.adk_low.callback;

/**
 * Same shape as the AppKey and NetKey callbacks: a value plus a tag.
 */
public interface IdentityStatusCallback {
    void success(int valueToValidate, int tag);
    void failure(int errorCode);
}
