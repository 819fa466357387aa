package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Wrapper over the local configuration server state; each method logs, then delegates to
 * ConfigurationServerNative.
 */
public class ConfigurationServer {

    private final ConfigurationServerCallbackNative callbackNative;

    ConfigurationServer(ConfigurationServerCallback configurationServerCallback) {
        // The callback lands in a static field, so constructing another ConfigurationServer
        // replaces the target of heartbeat events for all instances.
        callbackNative = new ConfigurationServerCallbackNative(configurationServerCallback);
    }

    /**
     * Returns the current setting for the default Time To Live (TTL).
     * @return current TTL
     */
    public int mesh_configuration_server_ttl() {
        int ttl = ConfigurationServerNative.mesh_configuration_server_ttl();
        Log.d(Mesh.TAG, "mesh_configuration_server_ttl response=" + ttl);
        return ttl;
    }

    /**
     * Sets a new default TTL value.
     * @param ttl new default TTL
     * @throws ApiException
     */
    public void mesh_configuration_server_ttl_set(int ttl) throws ApiException {
        // A mesh default TTL may be 0 or 2 through 127; ttl is passed on here without a check.
        Log.d(Mesh.TAG,"mesh_configuration_server_ttl_set ttl=" + ttl);
        ConfigurationServerNative.mesh_configuration_server_ttl_set(ttl);
    }

    /**
     * Set the heartbeat log of the server.
     * @param src src Address to listen for for heartbeats
     * @param dst dst Address to listen for for heartbeats
     * @param period_log Period Log
     * @throws ApiException
     */
    public void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int period_log) throws ApiException {
        Log.d(Mesh.TAG,"mesh_configuration_server_heartbeat_subscribe_set_log" +
                " src=" + src +
                " dst=" + dst +
                " period_log=" + period_log);
        // period_log uses the same 2^(n-1) code as the client heartbeat calls; 0 stops the
        // subscription.
        ConfigurationServerNative.mesh_configuration_server_heartbeat_subscribe_set_log(src, dst, period_log);
    }

    /**
     * Returns the local heartbeat subscription.
     * @return HeartbeatSubscribeResult
     */
    public HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log() {
        Log.d(Mesh.TAG,"mesh_configuration_server_heartbeat_subscribe_log");
        return ConfigurationServerNative.mesh_configuration_server_heartbeat_subscribe_log();
    }
}
