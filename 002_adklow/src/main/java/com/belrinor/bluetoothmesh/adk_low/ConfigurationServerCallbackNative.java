/*
 * Holds the app's ConfigurationServerCallback in a static field and forwards heartbeat events to
 * it; when none is set, it logs an error and drops the event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
class ConfigurationServerCallbackNative {

    /**
     * Static, so each constructor call replaces the callback for all instances.
     */
    private static ConfigurationServerCallback callback;

    ConfigurationServerCallbackNative(ConfigurationServerCallback configurationServerCallback) {
        callback = configurationServerCallback;
    }

    static void config_server_hb_cb(int src, int dst, int num_hops) {
        if (isCallbackNotNull())
            callback.config_server_hb_cb(src, dst, num_hops);
    }

    private static boolean isCallbackNotNull() {
        if(callback == null) {
            Log.e(Mesh.TAG, "Missing ConfigurationServerCallback");
            return false;
        } else
            return true;
    }
}
