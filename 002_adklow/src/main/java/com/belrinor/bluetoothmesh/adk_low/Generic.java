package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Thin wrapper over GenericNative; every call logs its arguments first, then forwards them
 * unchanged.
 */
public class Generic {

    Generic(GenericCallback genericCallback) {
        // The callback is held statically in GenericCallbackNative, so each new Generic, or each
        // setGenericCallback call, replaces it for all instances.
        setGenericCallback(genericCallback);
    }

    public void setGenericCallback(GenericCallback genericCallback) {
        GenericCallbackNative.setGenericCallback(genericCallback);
    }

    /**
     * Initialize generic model implementation internals.
     */
    public void mesh_generic_init_all() {
        Log.d(Mesh.TAG, "mesh_generic_init_all");
        GenericNative.mesh_generic_init_all();
    }

    /**
     * Set (publish) a new generic state.
     *
     * @param model Generic model.
     * @param app_key_idx Index of AppKey which shall/has been sent to port specific response cb.
     * @param dest Destination address.
     * @param address_va Source UUID or Destination Virtual Address.
     * @param set The generic request for multistate.
     * @param transition_ms Transition time in ms.
     * @param delay_ms Delay time in ms.
     * @param response_required true if response from adressee is required.
     * @param tid Message tid.
     * @param nonrelayed 1 if message shall be non-relayed.
     * @throws ApiException
     */
    public void mesh_generic_client_set(Model model, int app_key_idx, int dest, byte[] address_va,
                                 GenericRequest set, int transition_ms, int delay_ms, boolean response_required,
                                 int tid, int nonrelayed) throws ApiException {
        Log.d(Mesh.TAG, "mesh_generic_client_set" +
                " model=" + model +
                " appKeyIndex=" + app_key_idx +
                " dst=" + dest +
                " dstVa=" + Arrays.toString(address_va) +
                " genericRequest=" + set +
                " transitionMs=" + transition_ms +
                " delayMs=" + delay_ms +
                " requestReply=" + response_required +
                " tid=" + tid +
                " nonrelayed=" + nonrelayed);
        // tid identifies a transaction: a resend of the same request keeps its tid, and a new
        // request needs a different one, or the server may take it as a repeat. response_required
        // is a boolean, while nonrelayed is an int flag where 1 means non-relayed.
        GenericNative.mesh_generic_client_set(model, app_key_idx, dest, address_va, set, transition_ms,
                delay_ms, response_required, tid, nonrelayed);
    }

    /**
     * Get the current generic state.
     *
     * @param model Generic model.
     * @param type GenericState type
     * @param app_key_idx Index of AppKey which shall/has been sent to port specific response cb.
     * @param dest Destination address.
     * @param address_va Source UUID or Destination Virtual Address.
     * @param nonrelayed 1 if message shall be non-relayed.
     * @throws ApiException
     */
    public void mesh_generic_client_get(Model model, GenericStateType type, int app_key_idx, int dest, byte[] address_va, int nonrelayed) throws ApiException {
        Log.d(Mesh.TAG, "mesh_generic_client_get" +
                " model=" + model +
                " state=" + type +
                " appKeyIndex=" + app_key_idx +
                " dst=" + dest +
                " dstVa=" + Arrays.toString(address_va) +
                " nonrelayed=" + nonrelayed);
        // type picks which generic state is read; get_params below takes a GenericState instead,
        // for states that carry parameters.
        GenericNative.mesh_generic_client_get(model, type, app_key_idx, dest, address_va, nonrelayed);
    }

    /**
     * Get the current generic parameter state.
     *
     * @param model Generic model.
     * @param type GenericState wrapping paramter type
     * @param app_key_idx Index of AppKey which shall/has been sent to port specific response cb.
     * @param dest Destination address.
     * @param address_va Source UUID or Destination Virtual Address.
     * @param nonrelayed 1 if message shall be non-relayed.
     * @throws ApiException
     */
    public void mesh_generic_client_get_params(Model model, GenericState type, int app_key_idx, int dest, byte[] address_va, int nonrelayed) throws ApiException {
        Log.d(Mesh.TAG, "mesh_generic_client_get" +
                " model=" + model +
                " genericState=" + type +
                " appKeyIndex=" + app_key_idx +
                " dst=" + dest +
                " dstVa=" + Arrays.toString(address_va) +
                " nonrelayed=" + nonrelayed);
        // Sends the same kind of get, but type here is a GenericState value, not a
        // GenericStateType.
        GenericNative.mesh_generic_client_get_params(model, type, app_key_idx, dest, address_va, nonrelayed);
    }
}
