/*
 * Success returns one PublishParameters object instead of separate ints; failure names its int
 * parameter error.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public interface PublishCallback {
    void success(PublishParameters publishParameters);
    void failure(int error);
}
