/*
 * Reads and writes the local LPN timeout of the configuration client, which it looks up through
 * the BluetoothMeshImpl singleton on every call. Both operations go through
 * MainThreadRunner.forceRunnableInMainThread, and the getter returns the Integer that the callable
 * produces.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;

public class ConfigurationControlSettings {
    private static final String TAG = ConfigurationControlSettings.class.getSimpleName();

    /**
     * Package-private accessors that resolve the client again on each call, and each call also
     * creates a new MainThreadRunner instead of reusing one.
     */
    ConfigurationClient getConfigurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * The timeout is passed to the client unchanged, with no range check.
     */
    public void setLpnLocalTimeout(int timeoutMs) {
        MainThreadRunner mainThreadRunner = getMainThreadRunner();
        mainThreadRunner.forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                getConfigurationClient().mesh_configuration_client_lpn_timeout_set(timeoutMs);
            }
        });
    }

    public int getLpnLocalTimeout() {
        MainThreadRunner mainThreadRunner = getMainThreadRunner();
        return mainThreadRunner.forceRunnableInMainThread(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getConfigurationClient().mesh_configuration_client_lpn_timeout();
            }
        });
    }
}
