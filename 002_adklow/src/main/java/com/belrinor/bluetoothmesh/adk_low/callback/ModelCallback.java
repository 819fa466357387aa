/*
 * Success carries no data, so only completion is signalled; failure passes an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ModelCallback {
    void success();
    void failure(int errorCode);
}
