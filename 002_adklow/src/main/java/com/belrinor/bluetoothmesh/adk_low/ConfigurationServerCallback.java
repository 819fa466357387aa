package com.belrinor.bluetoothmesh.adk_low;

/**
 * Receives heartbeats relayed by ConfigurationServerCallbackNative.
 */
public interface ConfigurationServerCallback {
    void config_server_hb_cb(int src, int dst, int num_hops);
}
