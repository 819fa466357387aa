/*
 * Static bridge from the provisioning side to the app's OOBAuthCallback. Creating an instance
 * stores its callback in a static field, so the most recent instance's callback serves every call
 * and earlier ones are dropped. Each static method forwards its arguments unchanged and lets
 * ApiException propagate. If no callback has been stored, a method logs an error and returns
 * without acting. Unlike the message queue bridge, this class and its constructor are public, so
 * code outside the package can create it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class OOBAuthCallbackNative {

    private static OOBAuthCallback oobAuthCallback;

    public OOBAuthCallbackNative(OOBAuthCallback oobAuthCallback) {
        OOBAuthCallbackNative.oobAuthCallback = oobAuthCallback;
    }

    static void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type) throws ApiException {
        if (isCallbackNotNull()) {
            oobAuthCallback.cb_mesh_prov_prv_oob_pkey_request(uuid, algorithm, oob_pkey_type);
        }
    }

    static void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size) throws ApiException {
        if (isCallbackNotNull()) {
            oobAuthCallback.cb_mesh_prov_prv_output_oob_request(uuid, output_action, output_size);
        }
    }

    static void cb_mesh_prov_prv_oob_auth_request(byte[] uuid) throws ApiException {
        if (isCallbackNotNull()) {
            oobAuthCallback.cb_mesh_prov_prv_oob_auth_request(uuid);
        }
    }

    static void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] auth_data) throws ApiException {
        if (isCallbackNotNull()) {
            oobAuthCallback.cb_mesh_prov_prv_input_oob_display(uuid, input_action, input_size, auth_data);
        }
    }


    private static boolean isCallbackNotNull() {
        if(oobAuthCallback == null) {
            Log.e(Mesh.TAG,"Missing OOBAuthCallback");
            return false;
        }
        return true;
    }
}
