package com.belrinor.bluetoothmesh.adk_low;

/**
 * For each session, start comes first and end follows with the result; uuid_16 ties the two
 * together.
 */
public interface DeviceProvisionerCallback {

    /**
     * Provisioning session has started, result notification provided in cb_mesh_prov_prv_session_end.
     *
     * @param uuid_16 UUID of the device
     */
    void cb_mesh_prov_prv_session_start(byte[] uuid_16);

    /**
     * Provisioning session has ended, check result status for details.
     *
     * @param uuid_16 UUID of the device
     * @param result result of the provisioning session
     */
    void cb_mesh_prov_prv_session_end(byte[] uuid_16, int result);
}
