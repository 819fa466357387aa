/*
 * Stand-in for the device provisioning part of the native mesh stack ble_mesh_lib
 * (DeviceProvisionerNative): starts a PB-GATT provisioning session of StandInGatt.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.DeviceProvisionerNative", isInAndroidSdk = false)
public class ShadowDeviceProvisionerNative {

    @Implementation
    protected static void mesh_provisioner_provision_device(int bearer, int handle, byte[] uuid_16, int net_key_index) throws ApiException {
        StandInGatt.provision(bearer, handle, uuid_16, 0, 0, 0, net_key_index);
    }

    @Implementation
    protected static void mesh_provisioner_provision_device_with_address(int bearer, int handle, byte[] uuid_16, int address,
                                                                         int elements, int attention_timer, int net_key_index) throws ApiException {
        StandInGatt.provision(bearer, handle, uuid_16, address, elements, attention_timer, net_key_index);
    }
}
