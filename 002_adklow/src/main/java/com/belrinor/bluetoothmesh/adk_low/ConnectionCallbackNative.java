/*
 * Forwards connect, send, close and MTU requests to the ConnectionCallback in a static field; when
 * none is set, it logs an error and returns false or 0 where a result is expected.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
class ConnectionCallbackNative {

    /**
     * Static and overwritten by each constructor, so the most recent constructor argument receives
     * every request.
     */
    private static ConnectionCallback connectionCallback;

    ConnectionCallbackNative(ConnectionCallback connectionCallback) {
        ConnectionCallbackNative.connectionCallback = connectionCallback;
    }

    /**
     * service is an index into CONNECTION_SERVICE.values(): 0 is PROXY, 1 is PROVISIONING, and any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    static void mesh_platform_gatt_connect(int connection_handle, int service) {
        if(isCallbackNotNull())
            connectionCallback.mesh_platform_gatt_connect(connection_handle, ConnectionCallback.CONNECTION_SERVICE.values()[service]);
    }

    static boolean mesh_platform_gatt_send(int connection_handle, byte[] data) {
        if(isCallbackNotNull())
            return connectionCallback.mesh_platform_gatt_send(connection_handle, data);
        else
            return false;
    }

    static void mesh_platform_gatt_close(int handle) {
        if(isCallbackNotNull())
            connectionCallback.mesh_platform_gatt_close(handle);
    }

    static int mesh_platform_gatt_mtu(int handle) {
        if(isCallbackNotNull())
            return connectionCallback.mesh_platform_gatt_mtu(handle);
        // Reached only when no callback is set, and reports an MTU of 0.
        return 0;
    }

    private static boolean isCallbackNotNull() {
        if(connectionCallback == null) {
            Log.e(Mesh.TAG, "Missing ConnectionCallback");
            return false;
        } else
            return true;
    }
}
