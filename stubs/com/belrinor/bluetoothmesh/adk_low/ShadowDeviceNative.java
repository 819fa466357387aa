/*
 * Stand-in for the device client of the native mesh stack ble_mesh_lib (DeviceNative): once set,
 * secure network beacons heard over a proxy link are reported through DeviceCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.DeviceNative", isInAndroidSdk = false)
public class ShadowDeviceNative {

    @Implementation
    protected static void mesh_device_network_beacon_cb_set() {
        StandInGatt.beaconsReported = true;
    }
}
