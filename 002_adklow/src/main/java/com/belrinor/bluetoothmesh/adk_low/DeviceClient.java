/*
 * Creates the device callback bridge so that beacon events have a receiver, and asks native code
 * to register the beacon callback.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class DeviceClient {

    /**
     * Constructing this object stores the callback in DeviceCallbackNative's static field.
     */
    private DeviceCallbackNative deviceCallbackNative;

    DeviceClient(DeviceCallback deviceCallback) {
        deviceCallbackNative = new DeviceCallbackNative(deviceCallback);
    }

    /**
     * Register mesh_device_network_beacon_callback, called every
     * time stack receives a network beacon.
     */
    public void mesh_device_network_beacon_callback_set()  {
        Log.d(Mesh.TAG, "mesh_device_network_beacon_callback_set");
        DeviceNative.mesh_device_network_beacon_cb_set();
    }
}
