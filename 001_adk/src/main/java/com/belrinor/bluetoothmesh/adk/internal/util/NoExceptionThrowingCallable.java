package com.belrinor.bluetoothmesh.adk.internal.util;

import java.util.concurrent.Callable;

/**
 * Callable that throws no checked exception. If it fails anyway, MainThreadRunner returns null.
 */
public interface NoExceptionThrowingCallable<T> extends Callable<T> {
    @Override
    T call();
}
