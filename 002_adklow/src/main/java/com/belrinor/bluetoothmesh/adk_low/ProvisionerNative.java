/*
 * JNI declarations for the provisioner side of the mesh stack, with no Java bodies: setup and
 * teardown, OOB authentication input, network and application key creation, forwarding of GATT
 * service events, and a device database keyed by device UUID. mesh_provisioner_init returns an
 * int, and deinit and the OOB-requirement call take an int handle. Every method except
 * mesh_provisioner_ddb_size declares ApiException.
 */
package com.belrinor.bluetoothmesh.adk_low;

class ProvisionerNative {

    static native int mesh_provisioner_init(ProvisionerConfig config) throws ApiException;
    static native void mesh_provisioner_deinit(int handle) throws ApiException;

    static native void mesh_provisioner_set_oob_requirements(int handle, int auth_method, int output_method, int output_size, int input_method, int input_size) throws ApiException;
    static native void mesh_provisioner_oob_auth(byte[] device_uuid, byte[] auth_value) throws ApiException;
    static native void mesh_provisioner_oob_pkey(byte[] device_uuid, byte[] public_key) throws ApiException;

    static native void mesh_provisioner_initialize_network(int network_handle, int flags) throws ApiException;
    static native int mesh_provisioner_create_network(byte[] network_key) throws ApiException;
    static native int mesh_provisioner_create_appkey(int net_key_index, byte[] app_key) throws ApiException;

    static native void mesh_provisioner_gatt_service_event(byte[] device_uuid, int gatt_connection_handle, byte[] uuid, int gatt_service_handle) throws ApiException;

    /**
     * Reports existence as an int rather than a boolean, so callers compare the returned value
     * instead of testing it as a flag.
     */
    static native int  mesh_provisioner_ddb_exists(byte[] uuid) throws ApiException;
    static native void mesh_provisioner_ddb_add(byte[] uuid, byte[] dev_key, int addr, int element_num, int net_key_index) throws ApiException;
    static native void mesh_provisioner_ddb_delete(byte[] uuid) throws ApiException;
    static native ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid) throws ApiException;
    static native ProvisionerDeviceKeys mesh_provisioner_ddb_keys_by_addr(int addr) throws ApiException;
    static native int  mesh_provisioner_ddb_size();
}
