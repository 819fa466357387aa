/*
 * Declares the native light control client functions that LightControlClient wraps; none of them
 * has a Java body. Only init and deinit declare ApiException, so only those two can report native
 * errors as checked exceptions. The get and set entries declare no exception and return void.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class LightControlNative {

    /**
     * Init and deinit each take only the Model, with no address or key index.
     */
    static native void mesh_lc_client_init(Model model) throws ApiException;
    static native void mesh_lc_client_deinit(Model model) throws ApiException;
    /**
     * server_address and appkey_index arrive from LightControlClient exactly as its caller gave
     * them.
     */
    static native void mesh_lc_client_mode_get(Model model, int server_address, int appkey_index);
    static native void mesh_lc_client_mode_set(Model model, int server_address, int appkey_index, int flags, int mode);
    static native void mesh_lc_client_om_get(Model model, int server_address, int appkey_index);
    static native void mesh_lc_client_om_set(Model model, int server_address, int appkey_index, int flags, int mode);
    static native void mesh_lc_client_light_onoff_get(Model model, int server_address, int appkey_index);
    /**
     * The longest signature: flags, target_state, tid, transition_time and message_delay follow
     * the three common arguments in this order.
     */
    static native void mesh_lc_client_light_onoff_set(Model model, int server_address, int appkey_index, int flags, int target_state, int tid, int transition_time, int message_delay);
    static native void mesh_lc_client_property_get(Model model, int server_address, int appkey_index, int property_id);
    /**
     * params is a byte array passed through by reference from LightControlClient.
     */
    static native void mesh_lc_client_property_set(Model model, int server_address, int appkey_index, int flags, int property_id, byte[] params);

}
