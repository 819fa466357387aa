/*
 * Holds a node's device key for import and pairs it with the key index that the low-level
 * provisioner stores for that node's address.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

public class DevKeyImport extends Validatable {
    private final byte[] key;

    @Override
    void setValidators() {
        validators.add(new NotNullValidator(key, "Device key value"));
    }

    public DevKeyImport(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    DevKeyImpl performImport(int nodeAddress) throws ApiException {
        // The index comes from the provisioner's device database entry for nodeAddress; any
        // ApiException from that lookup reaches the caller.
        int index = getProvisioner().mesh_provisioner_ddb_keys_by_addr(nodeAddress).getDevkey_index();
        return new DevKeyImpl(key, index);
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }
}
