/*
 * Keeps the GenericCallback in a static field, set and read through static accessors, and receives
 * generic model events. Server set and change events are only logged, while client status events
 * are logged and then forwarded to the callback if one is set. Because the field is static, a
 * later setGenericCallback call from any Generic instance redirects status events for all of them.
 * Passing null stops forwarding and logs an error for each event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")
class GenericCallbackNative {

    private static GenericCallback genericCallback;

    /**
     * Can return null if no callback has been set or null was passed to the setter.
     */
    public static GenericCallback getGenericCallback() {
        return genericCallback;
    }

    static void setGenericCallback(GenericCallback genericCallback) {
        GenericCallbackNative.genericCallback = genericCallback;
    }

    /**
     * Only logs; nothing is forwarded to the callback, even when one is set.
     */
    static void mesh_generic_server_impl_set(Model model, int element_idx, int port, int app_key_idx, GenericRequest set,
                                int transition_ms, int delay_ms, int response_required, int nonrelayed) {
        Log.d(Mesh.TAG, "mesh_generic_server_impl_set" +
                " model=" + model +
                " client=" + element_idx +
                " server=" + port +
                " appKey=" + app_key_idx +
                " genericRequest=" + set +
                " transition_ms=" + transition_ms +
                " delay_ms=" + delay_ms +
                " response_required=" + response_required +
                " nonrelayed=" + nonrelayed);
    }

    /**
     * Also only logs, recording the current and target state with the remaining time.
     */
    static void mesh_generic_server_impl_change(Model model, GenericState current,
                                GenericState target, int remaining_ms) {
        Log.d(Mesh.TAG, "mesh_generic_server_impl_change" +
                " model=" + model +
                " current=" + current +
                " target=" + target +
                " remaining_ms=" + remaining_ms);
    }

    static void mesh_generic_client_impl_status(Model model, int client_address, int src_address,
                                    GenericState current_state, GenericState target_state, int remaining_ms, int nonrelayed,
                                    int app_key_idx) {
        // The log runs before the null check, so the status is recorded even when no callback is
        // set.
        Log.d(Mesh.TAG, "mesh_generic_client_impl_status" +
                " model=" + model +
                " client=" + client_address +
                " server=" + src_address +
                " current=" + current_state +
                " target=" + target_state +
                " remaining_ms=" + remaining_ms +
                " nonrelayed=" + nonrelayed +
                " appKeyIndex=" + app_key_idx);
        if (isCallbackNotNull())
            genericCallback.mesh_generic_client_impl_status(model, client_address, src_address,
                    current_state, target_state, remaining_ms, nonrelayed, app_key_idx);
    }

    private static boolean isCallbackNotNull() {
        if(genericCallback == null) {
            Log.e(Mesh.TAG, "Missing GenericCallback");
            return false;
        } else
            return true;
    }
}
