/*
 * Exposes light control client operations on a Model. Each public method logs its arguments at
 * debug level and passes them unchanged to the static method of LightControlNative with the same
 * name. The message listener lives in a static field of LightControlCallbackNative, so the
 * constructor, getter and setter all act on state shared by every instance. No method keeps state
 * of its own or checks argument ranges before the native call.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class LightControlClient {

    /**
     * Package-private, so only code in this package builds a client. Building one replaces
     * whatever listener an earlier client registered.
     */
    LightControlClient(LightControlCallback lightControlCallback) {
        setLightControlCallback(lightControlCallback);
    }

    /**
     * Returns the shared static listener, which may have been set by another client or be null.
     */
    public LightControlCallback getLightControlCallback() {
        return LightControlCallbackNative.getLightControlCallback();
    }

    /**
     * Passing null here makes later incoming messages get logged as missing and dropped.
     */
    public void setLightControlCallback(LightControlCallback lightControlCallback) {
        LightControlCallbackNative.setLightControlCallback(lightControlCallback);
    }

    /**
     * An ApiException thrown by the native init passes through to the caller unchanged.
     */
    public void mesh_lc_client_init(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_init");
        LightControlNative.mesh_lc_client_init(model);
    }

    /**
     * An ApiException thrown by the native deinit also passes straight through.
     */
    public void mesh_lc_client_deinit(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_deinit");
        LightControlNative.mesh_lc_client_deinit(model);
    }

    /**
     * server_address and appkey_index are plain ints with no Java-side range check; the call
     * returns nothing.
     */
    public void mesh_lc_client_mode_get(Model model, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_mode_get model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index);
        LightControlNative.mesh_lc_client_mode_get(model, server_address, appkey_index);
    }

    /**
     * flags and mode reach native code untouched; om_set below takes the same argument list.
     */
    public void mesh_lc_client_mode_set(Model model, int server_address, int appkey_index, int flags, int mode) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_mode_set model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " mode=" + mode);
        LightControlNative.mesh_lc_client_mode_set(model, server_address, appkey_index, flags, mode);
    }

    /**
     * Same argument shape as mode_get: only the model, target address and app key index.
     */
    public void mesh_lc_client_om_get(Model model, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_om_get model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index);
        LightControlNative.mesh_lc_client_om_get(model, server_address, appkey_index);
    }

    /**
     * Mirrors mode_set argument for argument, including the parameter named mode.
     */
    public void mesh_lc_client_om_set(Model model, int server_address, int appkey_index, int flags, int mode) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_om_set model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " mode=" + mode);
        LightControlNative.mesh_lc_client_om_set(model, server_address, appkey_index, flags, mode);
    }

    public void mesh_lc_client_light_onoff_get(Model model, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_light_onoff_get model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index);
        LightControlNative.mesh_lc_client_light_onoff_get(model, server_address, appkey_index);
    }

    /**
     * All eight arguments, including tid and the two timing values, are logged and forwarded
     * without checks. Picking a tid value is left to the caller.
     */
    public void mesh_lc_client_light_onoff_set(Model model, int server_address, int appkey_index, int flags, int target_state, int tid, int transition_time, int message_delay) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_light_onoff_set model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " target_state=" + target_state + " tid=" + tid + " transition_time=" + transition_time + " message_delay=" + message_delay);
        LightControlNative.mesh_lc_client_light_onoff_set(model, server_address, appkey_index, flags, target_state, tid, transition_time, message_delay);
    }

    /**
     * property_id is sent as a plain int with no check.
     */
    public void mesh_lc_client_property_get(Model model, int server_address, int appkey_index, int property_id) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_property_get model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " property_id=" + property_id);
        LightControlNative.mesh_lc_client_property_get(model, server_address, appkey_index, property_id);
    }

    /**
     * params is logged with Arrays.toString, so its bytes show as signed decimals. The same array
     * reference is then handed to native code.
     */
    public void mesh_lc_client_property_set(Model model, int server_address, int appkey_index, int flags, int property_id, byte[] params) throws ApiException {
        Log.d(Mesh.TAG, "mesh_lc_client_property_set model=" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " property_id=" + property_id + " params=" + Arrays.toString(params));
        LightControlNative.mesh_lc_client_property_set(model, server_address, appkey_index, flags, property_id, params);
    }

}
