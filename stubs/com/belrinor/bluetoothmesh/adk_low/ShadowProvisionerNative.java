/*
 * Stand-in for the provisioner part of the native mesh stack ble_mesh_lib (ProvisionerNative):
 * start and stop (loading the state from storage), network and key creation, device database.
 * Parameters are named as the Provisioner wrapper passes them, not as ProvisionerNative names them.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.ProvisionerNative", isInAndroidSdk = false)
public class ShadowProvisionerNative {

    @Implementation
    protected static int mesh_provisioner_init(ProvisionerConfig config) throws ApiException {
        return StandInStack.init(config);
    }

    @Implementation
    protected static void mesh_provisioner_deinit(int handle) throws ApiException {
        StandInStack.deinit(handle);
    }

    @Implementation
    protected static void mesh_provisioner_initialize_network(int address, int ivIndex) throws ApiException {
        StandInStack.initializeNetwork(address, ivIndex);
    }

    @Implementation
    protected static int mesh_provisioner_create_network(byte[] network_key) throws ApiException {
        int index = StandInStack.freeKeyIndex(StandInStack.NET);
        StandInStack.addKey(StandInStack.NET, index, network_key, null, 0, 0);
        return index;
    }

    @Implementation
    protected static int mesh_provisioner_create_appkey(int net_key_index, byte[] app_key) throws ApiException {
        StandInStack.key(StandInStack.NET, net_key_index);
        int index = StandInStack.freeKeyIndex(StandInStack.APP);
        StandInStack.addKey(StandInStack.APP, index, app_key, null, net_key_index, 0);
        return index;
    }

    @Implementation
    protected static int mesh_provisioner_ddb_exists(byte[] uuid) throws ApiException {
        return StandInStack.ddbByUuid(uuid) != null ? 1 : 0;
    }

    @Implementation
    protected static void mesh_provisioner_ddb_add(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elements) throws ApiException {
        StandInStack.ddbAdd(uuid, devKey, netKeyIndex, address, elements);
    }

    @Implementation
    protected static void mesh_provisioner_ddb_delete(byte[] uuid) throws ApiException {
        StandInStack.ddbDelete(uuid);
    }

    @Implementation
    protected static ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid) throws ApiException {
        StandInStack.DdbEntry entry = StandInStack.ddbByUuid(uuid);
        if (entry == null) {
            throw StandInStack.error("unknown device", StandInStack.ERR_NOT_FOUND);
        }
        return new ProvisionerDeviceInfo(StandInStack.currentKey(StandInStack.DEV, entry.devKeyIndex),
                entry.netKeyIndex, entry.address, entry.elements);
    }

    @Implementation
    protected static ProvisionerDeviceKeys mesh_provisioner_ddb_keys_by_addr(int addr) throws ApiException {
        StandInStack.DdbEntry entry = StandInStack.ddbByAddress(addr);
        if (entry == null) {
            throw StandInStack.error("no device at this address", StandInStack.ERR_NOT_FOUND);
        }
        return new ProvisionerDeviceKeys(StandInStack.currentKey(StandInStack.DEV, entry.devKeyIndex),
                entry.devKeyIndex, entry.netKeyIndex);
    }

    @Implementation
    protected static int mesh_provisioner_ddb_size() {
        return StandInStack.ddbEntries().size();
    }

    //--- OOB (StandInGatt runs the provisioning sessions)

    @Implementation
    protected static void mesh_provisioner_set_oob_requirements(int public_key, int auth_methods, int output_actions,
                                                                int input_actions, int min_size, int max_size) throws ApiException {
        StandInGatt.setOobRequirements(public_key, auth_methods);
    }

    @Implementation
    protected static void mesh_provisioner_oob_auth(byte[] uuid, byte[] auth_value) throws ApiException {
        StandInGatt.oobAuth(uuid, auth_value);
    }

    @Implementation
    protected static void mesh_provisioner_oob_pkey(byte[] uuid, byte[] public_key) throws ApiException {
        StandInGatt.oobPublicKey(uuid, public_key);
    }
}
