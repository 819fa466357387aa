package com.belrinor.bluetoothmesh.adk.internal.util;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * Work for the main thread that may throw ApiException. It is not a Runnable, because
 * Runnable.run cannot throw a checked exception; MainThreadRunner rethrows it on the caller's
 * thread.
 */
public interface ApiExceptionThrowingRunnable {
    void run() throws ApiException;
}
