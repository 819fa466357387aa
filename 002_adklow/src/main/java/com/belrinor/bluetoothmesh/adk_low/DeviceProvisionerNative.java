/*
 * Declares the two native provisioning calls wrapped by DeviceProvisioner; the bearer arrives as
 * the int from Provisioner.Bearer.value, and uuid_16 is the raw UUID bytes.
 */
package com.belrinor.bluetoothmesh.adk_low;

class DeviceProvisionerNative {

    static native void mesh_provisioner_provision_device(int bearer, int handle, byte[] uuid_16,
                                                         int net_key_index) throws ApiException;

    static native void mesh_provisioner_provision_device_with_address(int bearer, int handle, byte[] uuid_16, int address,
                                                                      int elements, int attention_timer, int net_key_index) throws ApiException;
}
