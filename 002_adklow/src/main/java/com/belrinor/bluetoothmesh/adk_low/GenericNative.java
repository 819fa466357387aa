/*
 * Declares the native generic model client calls: initialisation, a state set, and two gets, one
 * by state type and one by a state object carrying parameters. Every call except init can throw
 * ApiException.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class GenericNative {

    static native void mesh_generic_init_all();

    /**
     * response_required is a boolean here, while the server set event in GenericCallbackNative
     * receives it as an int.
     */
    static native void mesh_generic_client_set(Model model, int idx, int dest, byte[] address_va,
                                 GenericRequest set, int transition_ms, int delay_ms, boolean response_required,
                                 int tid, int nonrelayed) throws ApiException;

    static native void mesh_generic_client_get(Model model, GenericStateType genericType, int app_key_idx, int dest,
                                                      byte[] address_va, int nonrelayed)  throws ApiException;

    static native void mesh_generic_client_get_params(Model model, GenericState genericState, int app_key_idx,
                                                             int dest, byte[] address_va, int nonrelayed) throws ApiException;
}
