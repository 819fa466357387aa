package com.belrinor.bluetoothmesh.adk_low;

/**
 * Package-private JNI declarations used by DeviceClient. No ApiException is declared.
 */
class DeviceNative {

    static native void mesh_device_network_beacon_cb_set();
}
