/*
 * Runs work synchronously on the Android main thread from any thread. A caller already on the main
 * looper runs the work directly. Otherwise the work is posted to a main-thread Handler, and the
 * caller blocks until it has run. The other overloads build on the Runnable one, bringing
 * exceptions or return values back through a holder object or a FutureTask.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

public class MainThreadRunner {
    private static Handler userThread = new Handler(Looper.getMainLooper());

    public void forceRunnableInMainThread(Runnable runnable) {
        // The caller's looper is compared with the main looper. On the main thread, posting and
        // then waiting would wait on itself, so the work runs inline.
        if(Looper.getMainLooper().equals(Looper.myLooper())) {
            runnable.run();

        } else {
            // Otherwise the caller blocks until the posted runnable finishes. An interrupt does
            // not end the wait; the interrupt status is restored afterwards.
            final Semaphore semaphore = new Semaphore(0);
            userThread.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    // The release comes after run, so the waiting caller resumes only once the
                    // work is done.
                    semaphore.release();
                }
            });

            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                semaphore.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * An ApiException is caught on the main thread, kept in the holder, and rethrown on the
     * calling thread after the base call returns.
     */
    public void forceRunnableInMainThread(ApiExceptionThrowingRunnable runnable) throws ApiException {
        final ExceptionHandler exceptionHandler = new ExceptionHandler();

        forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (ApiException e) {
                    exceptionHandler.apiException = e;
                }
            }
        });

        if(exceptionHandler.apiException != null) {
            throw exceptionHandler.apiException;
        }
    }

    /**
     * The base call has already run the task, so get returns at once. On failure the stack trace
     * is printed and null is returned.
     */
    public <T> T forceRunnableInMainThread(final NoExceptionThrowingCallable<T> callable) {
        FutureTask<T> futureTask = new FutureTask<>(callable);

        forceRunnableInMainThread(futureTask);

        T data = null;
        try {
            data = futureTask.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Unlike the overload above, an ApiException or RuntimeException from the callable is
     * unwrapped and rethrown. Interruption only prints, and null is returned.
     */
    public <T> T forceRunnableInMainThread(final ApiExceptionThrowingCallable<T> callable) throws ApiException {
        FutureTask<T> futureTask = new FutureTask<>(callable);

        forceRunnableInMainThread(futureTask);

        T data = null;
        try {
            data = futureTask.get();
        } catch (ExecutionException e) {
            rethrowApiOrRuntimeException(e);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Throwing the cause lets the catch clauses sort it by type. Other checked causes and Errors
     * are only printed, so the caller then receives null.
     */
    private void rethrowApiOrRuntimeException(ExecutionException e) throws ApiException {
        try {
            throw e.getCause();
        } catch (ApiException | RuntimeException rethrowable) {
            throw rethrowable;
        } catch (Throwable otherThrowable) {
            otherThrowable.printStackTrace();
        }
    }

    /**
     * A mutable holder, so the anonymous Runnable can hand an exception back to the enclosing
     * call.
     */
    static class ExceptionHandler {
        ApiException apiException;
    }
}
