package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class DeviceProvisioner {

    private final DeviceProvisionerCallbackNative provisionerCallbackNative;

    DeviceProvisioner(DeviceProvisionerCallback deviceProvisionerCallback) {
        // The callback is stored statically, so a later DeviceProvisioner redirects session start
        // and end events for every instance.
        provisionerCallbackNative = new DeviceProvisionerCallbackNative(deviceProvisionerCallback);
    }

    /**
     * Given a device uuid provision said device with the parameters specified.
     *
     * @param handle connection handle assigned to this session
     * @param uuid_16 16 bytes of device UUID
     * @param net_key_index Key index in key store to assign during provisioning process
     */
    public void mesh_provisioner_provision_device(Provisioner.Bearer bearer, int handle,
                                                  byte[] uuid_16, int net_key_index) throws ApiException {
        // uuid_16 is logged and passed on as given; its documented 16-byte length is not checked
        // here.
        Log.d(Mesh.TAG, "mesh_provisioner_provision_device:" +
                "bearer=" + bearer +
                ",handle=" + handle +
                ",uuid=" + Arrays.toString(uuid_16) +
                ",net_key_index=" + net_key_index);
        // Only bearer.value reaches native; a null bearer throws here after logging.
        DeviceProvisionerNative.mesh_provisioner_provision_device(bearer.value, handle,
                uuid_16, net_key_index);
    }

    /**
     * Given a device uuid, address, number of elements and attention_timer provision said device with
     * the parameters specified.
     *
     * @param handle connection handle assigned to this session
     * @param uuid_16 16 bytes of device UUID
     * @param address address of the root element to assign to this device
     * @param elements number of elements that this device has
     * @param attention_timer attention timer
     * @param net_key_index Key index in key store to assign during provisioning process
     */
    public void mesh_provisioner_provision_device_with_address(Provisioner.Bearer bearer, int handle,
                                                               byte[] uuid_16, int address, int elements, int attention_timer,
                                                               int net_key_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_provision_device_with_address:" +
                "bearer=" + bearer +
                ",handle=" + handle +
                ",uuid=" + Arrays.toString(uuid_16) +
                ",address=" + address +
                ",elements=" + elements +
                ",attention_timer=" + attention_timer +
                ",net_key_index=" + net_key_index);
        // address is the root element, and the node takes elements consecutive addresses from it.
        // So address 0x0010 with 3 elements uses 0x0010 to 0x0012, and ranges of different nodes
        // must not overlap.
        DeviceProvisionerNative.mesh_provisioner_provision_device_with_address(bearer.value, handle,
                uuid_16, address, elements, attention_timer, net_key_index);
    }
}
