/*
 * Hooks the app implements for the out-of-band steps of provisioning a device, each naming the
 * device by its UUID. Any of them may throw ApiException, which the static bridge passes straight
 * on.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface OOBAuthCallback {
    void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type) throws ApiException;
    void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size) throws ApiException;
    void cb_mesh_prov_prv_oob_auth_request(byte[] uuid) throws ApiException;
    void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] auth_data) throws ApiException;
}
