package com.belrinor.bluetoothmesh.adk.internal.util;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.concurrent.Callable;

/**
 * Callable whose only checked exception is ApiException. MainThreadRunner wraps it in a
 * FutureTask and rethrows the ApiException on the caller's thread.
 */
public interface ApiExceptionThrowingCallable<T> extends Callable<T> {
    @Override
    T call() throws ApiException;
}
