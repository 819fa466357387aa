/*
 * Declares the native configuration server calls for the default TTL and the local heartbeat
 * subscription, which ConfigurationServer wraps with logging.
 */
package com.belrinor.bluetoothmesh.adk_low;

class ConfigurationServerNative {

    static native int mesh_configuration_server_ttl();

    static native void mesh_configuration_server_ttl_set(int ttl) throws ApiException;

    static native void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int period_log) throws ApiException;

    static native HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log();
}
