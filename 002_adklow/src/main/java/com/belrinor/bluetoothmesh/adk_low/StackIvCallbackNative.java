/*
 * Relays IV update and IV recovery events to one registered StackIvCallback, logging each event at
 * debug level first. When no callback is set, each event logs an error and is dropped.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class StackIvCallbackNative {

    /**
     * Static, so one callback is shared by all callers. setCallback replaces it, and passing null
     * unregisters it.
     */
    private static StackIvCallback stackIvCallback;
    public static void setCallback(StackIvCallback stackIvCallback){
        StackIvCallbackNative.stackIvCallback = stackIvCallback;
    }

    /**
     * Logs first, so the event is recorded even when no callback is registered.
     */
    static void mesh_platform_iv_update_event(int ivindex, int transition) {
        Log.d(Mesh.TAG, "mesh_platform_iv_update_event: ivindex=" + ivindex +
                " transition="+transition);

        if(isCallbackNotNull()){
            stackIvCallback.mesh_platform_iv_update_event(ivindex, transition);
        }
    }

    static void mesh_platform_iv_recovery_needed_event(int node_ivindex, int network_ivindex) {
        Log.d(Mesh.TAG, "mesh_platform_iv_recovery_needed_event: node_ivindex=" + node_ivindex +
                " network_ivindex="+network_ivindex);

        if(isCallbackNotNull()){
            stackIvCallback.mesh_platform_iv_recovery_needed_event(node_ivindex, network_ivindex);
        }
    }

    /**
     * The error is logged on every event that finds no callback, not just once.
     */
    private static boolean isCallbackNotNull() {
        if(stackIvCallback==null){
            Log.e(Mesh.TAG, "Missing StackIvCallback");
            return false;
        } else {
            return true;
        }
    }
}
