/*
 * Connects the local node's configuration server to the higher-level API: it reads and sets the
 * default TTL, sets and reads this node's heartbeat subscription, and receives heartbeat callbacks
 * from the low-level server. One eagerly created instance is shared through getInstance. The
 * ConfigurationServer is created on first use, with this adapter registered as its callback, so
 * heartbeats reach config_server_hb_cb. Each server call is wrapped in a runnable or callable and
 * handed to a fresh MainThreadRunner, and the handler given to setHeartbeatSubscription is kept
 * for later heartbeat callbacks.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.ServerHeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationServer;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationServerCallback;
import com.belrinor.bluetoothmesh.adk_low.HeartbeatSubscribeResult;

public class ServerConfigurationControlAdapter implements ConfigurationServerCallback {
    /**
     * Created when the class loads; the private constructor means this is the only instance, so
     * all callers share one configuration server and one heartbeat handler.
     */
    private static ServerConfigurationControlAdapter instance = new ServerConfigurationControlAdapter();
    private ConfigurationServer configurationServer;
    private HeartbeatHandler heartbeatHandler;

    private ServerConfigurationControlAdapter() {
    }

    public static ServerConfigurationControlAdapter getInstance() {
        return instance;
    }

    /**
     * Created once and then reused; creating it passes this adapter as the callback, so the
     * server's heartbeat events reach config_server_hb_cb. In this class it is only called from
     * inside the tasks given to forceRunnableInMainThread.
     */
    ConfigurationServer getConfigurationServer() {
        if (configurationServer == null) {
            configurationServer = BluetoothMeshImpl.getInstance().getMesh().createConfigurationServer(this);
        }
        return configurationServer;
    }

    /**
     * Returns a new runner on every call rather than keeping one.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * The callable returns the server's TTL, which forceRunnableInMainThread hands back as this
     * method's result.
     */
    public int getTTL() {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getConfigurationServer().mesh_configuration_server_ttl();
            }
        });
    }

    public void setTTL(final int ttl) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getConfigurationServer().mesh_configuration_server_ttl_set(ttl);
            }
        });
    }

    /**
     * The server call runs before the handler is stored; if it throws ApiException, the assignment
     * below is skipped and the previous handler stays in place.
     */
    public void setHeartbeatSubscription(final int src, final int dst, final int periodLog, HeartbeatHandler heartbeatHandler) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getConfigurationServer().mesh_configuration_server_heartbeat_subscribe_set_log(src, dst, periodLog);
            }
        });
        this.heartbeatHandler = heartbeatHandler;
    }

    public ServerHeartbeatSubscription getHeartbeatSubscription() {
        final HeartbeatSubscribeResult heartbeatSubscribeResult = getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<HeartbeatSubscribeResult>() {
            @Override
            public HeartbeatSubscribeResult call() {
                return getConfigurationServer().mesh_configuration_server_heartbeat_subscribe_log();
            }
        });
        // Wraps the raw low-level result in the API's ServerHeartbeatSubscription type.
        return new ServerHeartbeatSubscriptionImpl(heartbeatSubscribeResult);
    }

    @Override
    public void config_server_hb_cb(int src, int dst, int hop) {
        // Heartbeats that arrive before any handler has been set are ignored.
        if (heartbeatHandler != null) {
            heartbeatHandler.receive(src, dst, hop);
        }
    }
}
