/*
 * Connects the stack's IV index events and settings to the SDK. Loading the class creates the
 * single instance and registers it as the native IV callback, so update and recovery-needed events
 * go to the two replaceable handlers from then on. By default a recovery request turns recovery
 * mode on and update events are ignored. The other methods read or set the stack's IV index,
 * recovery mode, update procedure and test mode, each by running one stack call through a new
 * MainThreadRunner.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexRecoveryNeededHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateState;
import com.belrinor.bluetoothmesh.adk.data_model.network.IvIndexUpdateEventHandler;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.StackIvCallback;
import com.belrinor.bluetoothmesh.adk_low.StackIvCallbackNative;

public class IvIndexAdapter implements StackIvCallback {
    private static final String TAG = IvIndexAdapter.class.getSimpleName();

    private static final IvIndexAdapter instance = new IvIndexAdapter();

    @VisibleForTesting
    public IvIndexRecoveryNeededHandler recoveryNeededHandler;

    @VisibleForTesting
    public IvUpdateHandler updateHandler;


    private IvIndexAdapter() {
        initDefaultHandlers();
    }

    public static IvIndexAdapter getInstance() {
        return instance;
    }

    static {
        // Static initializers run in textual order, so this runs after the instance field is set
        // and never registers null.
        StackIvCallbackNative.setCallback(instance);
    }


    //--- INITIALIZATION

    @VisibleForTesting
    void initDefaultHandlers() {
        recoveryNeededHandler = new IvIndexRecoveryNeededHandler() {
            @Override
            public void handle(int node_ivindex, int network_ivindex) {
                try {
                    // The default reaction turns recovery mode on in the stack. A failure is only
                    // logged, and the event is then dropped.
                    setRecoveryModeState(true);
                } catch (ApiException e) {
                    Logger.d(IvIndexRecoveryNeededHandler.class.getSimpleName(), "IV Index Recovery initialization failed: " + e.getMessage());
                }
            }
        };

        updateHandler = new IvUpdateHandler() {
            @Override
            public void handle(int ivindex, IvUpdateState state) {
            }
        };
    }

    public void setRecoveryNeededHandler(IvIndexRecoveryNeededHandler recoveryNeededHandler) {
        this.recoveryNeededHandler = recoveryNeededHandler;
    }

    public void setUpdateHandler(IvUpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }


    //-- CALLBACKS

    @Override
    public void mesh_platform_iv_update_event(int ivindex, int transition) {
        // Converts the stack's numeric transition flag into an IvUpdateState before logging it and
        // passing it on.
        IvUpdateState state = IvUpdateState.fromFlag(transition);
        Logger.d(TAG, "StackIvCallback: mesh_platform_iv_update_event: ivindex=" + ivindex + " state=" + state);
        updateHandler.handle(ivindex, state);
    }

    @Override
    public void mesh_platform_iv_recovery_needed_event(int node_ivindex, int network_ivindex) {
        Logger.d(TAG, "StackIvCallback: mesh_platform_iv_recovery_needed_event: node_ivindex=" + node_ivindex + " network_ivindex=" + network_ivindex);
        recoveryNeededHandler.handle(node_ivindex, network_ivindex);
    }


    //-- ADAPTED METHODS

    public void requestUpdate() throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                // An ApiException from this stack call is declared to reach the caller of
                // requestUpdate.
                getStack().mesh_stack_ivindex_update_request();
            }
        });
    }

    @Deprecated
    public void requestUpdate(final IvIndexUpdateEventHandler handler) {
        // Replaces the update handler for good, not just for this request, so later update events
        // keep going to this handler until another one is set.
        updateHandler = new IvUpdateHandler() {
            @Override
            public void handle(int ivindex, IvUpdateState state) {
                handler.success(ivindex, Network.IvIndexUpdateState.getState(state.getFlag()));
            }
        };

        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_ivindex_update_request();
                } catch (ApiException e) {
                    // Here the ApiException is not thrown to the caller; it is wrapped in an
                    // ErrorType for the handler's error method.
                    handler.error(new ErrorType(e));
                }
            }
        });
    }

    public Integer getCurrentIndex() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_iv_index();
            }
        });

    }

    public void setCurrentIndex(final int index) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_iv_index_set(index);
            }
        });
    }

    public boolean getRecoveryModeState() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_recovery();
            }
        });
    }

    public void setRecoveryModeState(final boolean state) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_ivindex_recovery_set(state);
            }
        });
    }

    public boolean getUpdateProcedureState() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_update_state();
            }
        });
    }

    /**
     * Unlike the other setters this one declares no exception. A stack failure is only logged, and
     * the caller is not told.
     */
    public void setUpdateProcedureState(final boolean state) {
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_ivindex_update_state_set(state);
                } catch (ApiException e) {
                    Logger.e(TAG, "setUpdateProcedureState:error=" + new ErrorType(e));
                }
            }
        });
    }

    public boolean getUpdateTestModeState() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_update_test_mode();
            }
        });
    }

    public void setUpdateTestModeState(final boolean state) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_ivindex_update_test_mode_set(state);
            }
        });
    }


    //-- UTILS

    @VisibleForTesting
    Stack getStack() {
        // Looked up on every call rather than cached, so it uses the stack of whatever mesh
        // BluetoothMeshImpl holds at that moment.
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    @VisibleForTesting
    MainThreadRunner getMainThreadRunner() {
        // Returns a new runner on each call. It is package-visible so tests can override how the
        // stack calls run.
        return new MainThreadRunner();
    }
}
