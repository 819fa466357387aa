/*
 * Read-only result of Provisioner.mesh_provisioner_ddb_keys_by_addr, holding a device key with its
 * devkey and netkey indexes. Only package or native code can construct it. getDev_key hands out
 * the stored array itself, and toString prints every key byte.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class ProvisionerDeviceKeys {
    private final byte[] dev_key;
    private final int devkey_index;
    private final int netkey_index;

    ProvisionerDeviceKeys(byte[] dev_key, int devkey_index, int netkey_index) {
        this.dev_key = dev_key;
        this.devkey_index = devkey_index;
        this.netkey_index = netkey_index;
    }

    public byte[] getDev_key() {
        return dev_key;
    }

    public int getDevkey_index() {
        return devkey_index;
    }

    public int getNetkey_index() {
        return netkey_index;
    }

    @Override
    public String toString() {
        return "ProvisionerDeviceKeys{" +
                "dev_key=" + Arrays.toString(dev_key) +
                ", devkey_index=" + devkey_index +
                ", netkey_index=" + netkey_index +
                '}';
    }
}
