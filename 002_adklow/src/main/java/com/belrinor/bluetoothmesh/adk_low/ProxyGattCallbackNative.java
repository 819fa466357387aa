/*
 * Holds one process-wide ProxyGattCallback in a static field and forwards allow and deny events to
 * it, logging each event first.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class ProxyGattCallbackNative {
    private static ProxyGattCallback proxyGattCallback;

    /**
     * Constructing an instance only replaces the static listener, so the most recently constructed
     * instance's listener receives every later event.
     */
    public ProxyGattCallbackNative(ProxyGattCallback proxyGattCallback) {
        ProxyGattCallbackNative.proxyGattCallback = proxyGattCallback;
    }

    static void allow_cb(long proxyHandle, int canceled) {
        Log.d(Mesh.TAG, "allow_cb: gatt=" + proxyHandle + " status=" + canceled);
        if(isCallbackNotNull()) {
            proxyGattCallback.allow_cb(proxyHandle, canceled);
        }
    }

    static void deny_cb(long proxyHandle, int canceled) {
        Log.d(Mesh.TAG, "deny_cb: gatt=" + proxyHandle + " status=" + canceled);
        if(isCallbackNotNull()) {
            proxyGattCallback.deny_cb(proxyHandle, canceled);
        }
    }

    /**
     * When no listener is set, this logs an error and returns false, so the event is dropped
     * instead of raising NullPointerException.
     */
    private static boolean isCallbackNotNull() {
        if(proxyGattCallback == null) {
            Log.e(Mesh.TAG, "Missing ProxyGattCallback");
            return false;
        } else {
            return true;
        }
    }
}
