/*
 * Forwards key refresh commands for a network key index to the static native methods of
 * KeyRefreshNative and returns their int result unchanged. Building an instance passes the
 * callback to KeyRefreshCallbackNative, which stores it in a static field. The most recently built
 * KeyRefresh therefore decides which callback receives native progress events.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class KeyRefresh {
    private KeyRefreshCallbackNative callbackNative;

    public KeyRefresh(KeyRefreshCallback callback) {
        callbackNative = new KeyRefreshCallbackNative(callback);
    }

    public int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted) {
        return KeyRefreshNative.mesh_provisioner_key_refresh_blacklist_set(uuid, netKeyIndex, blacklisted);
    }

    public int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeysToRefresh, int phase_timeout_ms) {
        return KeyRefreshNative.mesh_provisioner_key_refresh_start(netKeyIndex, appKeysToRefresh, phase_timeout_ms);
    }

    public int mesh_provisioner_key_refresh_suspend(int netKeyIndex) {
        return KeyRefreshNative.mesh_provisioner_key_refresh_suspend(netKeyIndex);
    }

    public int mesh_provisioner_key_refresh_resume(int netKeyIndex) {
        return KeyRefreshNative.mesh_provisioner_key_refresh_resume(netKeyIndex);
    }
}
