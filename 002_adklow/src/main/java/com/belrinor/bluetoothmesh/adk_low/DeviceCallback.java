package com.belrinor.bluetoothmesh.adk_low;

/**
 * Receives secure network beacons relayed by DeviceCallbackNative. A non-zero key_refresh or
 * iv_update means the flag is set.
 */
public interface DeviceCallback {
    void mesh_device_network_beacon_callback(int netkey_index, int key_refresh, int iv_update, int iv_index);
}
