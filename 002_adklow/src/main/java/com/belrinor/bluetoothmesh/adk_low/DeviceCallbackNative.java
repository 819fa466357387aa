/*
 * Passes network beacon details (key index, key refresh, IV update flag and IV index) to the
 * DeviceCallback in a static field, or logs an error when none is set.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
public class DeviceCallbackNative {

    /**
     * Replaced by each constructor call.
     */
    private static DeviceCallback deviceCallback;

    public DeviceCallbackNative(DeviceCallback deviceCallback) {
        DeviceCallbackNative.deviceCallback = deviceCallback;
    }

    static void mesh_device_network_beacon_callback(int netkey_index, int key_refresh, int iv_update, int iv_index) {
        if (isCallbackNotNull())
            deviceCallback.mesh_device_network_beacon_callback(netkey_index, key_refresh, iv_update, iv_index);
    }

    private static boolean isCallbackNotNull() {
        if(deviceCallback == null) {
            Log.e(Mesh.TAG, "Missing DeviceCallback");
            return false;
        } else
            return true;
    }
}
