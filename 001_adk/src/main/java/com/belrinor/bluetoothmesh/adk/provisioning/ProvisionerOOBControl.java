/*
 * Base class for OOB provisioning handlers that forwards a public key or authentication data to
 * the low-level Provisioner and stubs out the deprecated ProvisionerOOB methods. Each forward goes
 * through execute: the task is queued on a single-thread executor shared by every instance, which
 * then posts it to a main-looper Handler, so the Provisioner call itself runs on the main thread.
 * Subclasses implement the remaining interface methods.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@SuppressWarnings("unused")
public abstract class ProvisionerOOBControl implements ProvisionerOOB {

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Looked up when the object is built, so BluetoothMeshImpl must already hold its mesh at that
     * point.
     */
    private final Provisioner provisioner = BluetoothMeshImpl.getInstance().getMesh().getProvisioner();

    public void providePublicKey(final byte[] uuid, final byte[] data) {
        execute(new Runnable() {
            @Override
            public void run() {
                // An ApiException is only printed; the caller gets neither a result nor an error.
                try {
                    provisioner.mesh_provisioner_oob_pkey(uuid, data);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The deprecated single-value getters and authRequest overload return null and the deprecated
     * int-based inputOobDisplay does nothing.
     */
    @Override
    public AUTH_METHODS_ALLOWED authMethodsAllowed() {
        return null;
    }

    @Override
    public OUTPUT_ACTIONS_ALLOWED outputActionsAllowed() {
        return null;
    }

    @Override
    public INPUT_ACTIONS_ALLOWED inputActionsAllowed() {
        return null;
    }

    @Override
    public RESULT authRequest(byte[] uuid, INPUT_ACTIONS inputAction, byte[] authData) {
        return null;
    }

    @Override
    public void inputOobDisplay(byte[] uuid, int inputAction, int inputSize, byte[] authData) {
    }

    public void provideAuthData(final byte[] uuid, final byte[] data) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    provisioner.mesh_provisioner_oob_auth(uuid, data);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void execute(Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(runnable);
            }
        });
    }

}
