/*
 * Relays provisioning session start and end events, each with the device UUID bytes, and the
 * result on end, to the DeviceProvisionerCallback held in a static field; when none is set, it
 * logs an error and drops the event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
class DeviceProvisionerCallbackNative {

    /**
     * Each constructor call replaces it for every instance.
     */
    private static DeviceProvisionerCallback provisionerCallback;

    DeviceProvisionerCallbackNative(DeviceProvisionerCallback deviceProvisionerCallback) {
        DeviceProvisionerCallbackNative.provisionerCallback = deviceProvisionerCallback;
    }

    static void cb_mesh_prov_prv_session_start(byte[] uuid_16) {
        if (isCallbackNotNull())
            provisionerCallback.cb_mesh_prov_prv_session_start(uuid_16);
    }

    static void cb_mesh_prov_prv_session_end(byte[] uuid_16, int result) {
        if (isCallbackNotNull())
            provisionerCallback.cb_mesh_prov_prv_session_end(uuid_16, result);
    }

    private static boolean isCallbackNotNull() {
        if(provisionerCallback == null) {
            Log.e(Mesh.TAG, "Missing DeviceProvisionerCallback");
            return false;
        } else
            return true;
    }
}
