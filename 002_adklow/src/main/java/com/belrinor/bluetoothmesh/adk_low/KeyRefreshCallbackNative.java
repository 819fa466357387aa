/*
 * Relays key refresh events from static entry points to one listener held in a static field. Each
 * constructor call replaces the listener for every instance, not just its own.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class KeyRefreshCallbackNative {

    private static KeyRefreshCallback callback;

    public KeyRefreshCallbackNative(KeyRefreshCallback callback) {
        KeyRefreshCallbackNative.callback = callback;
    }

    static void keyRefreshUpdate(int netKeyIndex, int phase) {
        if (isCallbackNotNull())
            callback.keyRefreshUpdate(netKeyIndex, phase);
    }

    static void keyRefreshNodeUpdate(int netKeyIndex, byte[] uuid, int phase) {
        if (isCallbackNotNull())
            callback.keyRefreshNodeUpdate(netKeyIndex, uuid, phase);
    }

    static void keyRefreshCompleted(int netKeyIndex, int status) {
        if (isCallbackNotNull())
            callback.keyRefreshCompleted(netKeyIndex, status);
    }

    /**
     * When no listener is set, the event is logged as an error and dropped, so an event that
     * arrives early never throws a NullPointerException.
     */
    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing KeyRefreshCallback");
            return false;
        }
        return true;
    }

}
