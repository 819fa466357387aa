/*
 * Logs each GATT event and passes it to native code; the constructor creates the connection
 * callback bridge.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class Connection {

    private final ConnectionCallbackNative connectionCallbackNative;

    Connection(ConnectionCallback connectionCallback) {
        this.connectionCallbackNative = new ConnectionCallbackNative(connectionCallback);
    }

    /**
     * Used to notify bluetooth mesh stack about Bluetooth state change or incoming data.
     */
    public void mesh_gatt_event(int handle, State state, byte[] data) {
        Log.d(Mesh.TAG, "mesh_gatt_event" +
                " handle=0x" + Integer.toHexString(handle) +
                " state=" + state +
                " data=" + Arrays.toString(data));
        // Sends the enum's ordinal, so CONNECTED is 0, DISCONNECTED 1 and DATA 2; reordering the
        // constants changes what native code receives.
        ConnectionNative.mesh_gatt_event(handle, state.ordinal(), data);
    }

    public enum State {
        CONNECTED,
        DISCONNECTED,
        DATA;
    }
}
