/*
 * Reads and sets the stack's sequence number and reads its wrap count, always for the
 * provisioner's main element index. Each method runs one stack call through a new
 * MainThreadRunner.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class SequenceNumberAdapter {

    public int get() throws ApiException {
        // An ApiException from the stack is declared to reach the caller, and the same holds for
        // set.
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                return getStack().mesh_stack_seq(Constants.PROVISIONER_MAIN_ELEMENT_INDEX);
            }
        });
    }

    public void set(final int sequenceNumber) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_seq_set(Constants.PROVISIONER_MAIN_ELEMENT_INDEX, sequenceNumber);
            }
        });
    }

    /**
     * Unlike get and set, this uses the non-throwing callable and declares no ApiException.
     */
    public int getWrapCount() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_seq_wrap_count(Constants.PROVISIONER_MAIN_ELEMENT_INDEX);
            }
        });
    }



    @VisibleForTesting
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    @VisibleForTesting
    Stack getStack() {
        // Fetched on each call, so the stack of the mesh held at that moment is used. Like
        // getMainThreadRunner, it is package-visible so tests can replace it.
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }
}
