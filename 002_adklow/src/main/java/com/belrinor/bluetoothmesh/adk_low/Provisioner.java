/*
 * Logging wrapper around ProvisionerNative for the provisioner role. It covers setup and teardown,
 * OOB requirements and replies, network and application key creation, GATT service events, and the
 * device database looked up by UUID or address. Each method forwards its arguments unchanged and
 * returns the native result as it is. Only package code such as Mesh can construct it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class Provisioner {

    /**
     * Bearer kinds with the integer code each one carries: GATT 1 and ADV 0.
     */
    public enum Bearer {
        GATT(1), ADV(0);

        int value;

        Bearer(int value) {
            this.value = value;
        }
    }

    Provisioner() {
    }

    /**
     * Logs before the native call; the returned handle is the one Mesh keeps and later passes to
     * mesh_provisioner_deinit.
     */
    public int mesh_provisioner_init(ProvisionerConfig provisionerConfig) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_init");
        return ProvisionerNative.mesh_provisioner_init(provisionerConfig);
    }

    public void mesh_provisioner_deinit(int handle) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_deinit");
        ProvisionerNative.mesh_provisioner_deinit(handle);
    }

    /**
     * Logs every argument before forwarding, so the values reach the log even if the native call
     * throws.
     */
    public void mesh_provisioner_set_oob_requirements(int public_key, int auth_methods, int output_actions, int input_actions, int min_size, int max_size) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_set_oob_requirements " +
                "public_key=" + public_key +
                " auth_methods=" + auth_methods +
                " output_actions=" + output_actions +
                " input_actions=" + input_actions +
                " min_size=" + min_size +
                " max_size=" + max_size);
        ProvisionerNative.mesh_provisioner_set_oob_requirements(public_key, auth_methods, output_actions, input_actions, min_size, max_size);
    }

    /**
     * Only the UUID is logged; the auth data is forwarded without being logged.
     */
    public void mesh_provisioner_oob_auth(byte[] uuid, byte[] data) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_oob_auth uuid=" + Arrays.toString(uuid));
        ProvisionerNative.mesh_provisioner_oob_auth(uuid, data);
    }

    /**
     * Unlike mesh_provisioner_oob_auth, this logs the full key data as well as the UUID.
     */
    public void mesh_provisioner_oob_pkey(byte[] uuid, byte[] data) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_oob_pkey uuid=" + Arrays.toString(uuid) +
                " data=" + Arrays.toString(data));
        ProvisionerNative.mesh_provisioner_oob_pkey(uuid, data);
    }

    public void mesh_provisioner_initialize_network(int address, int ivi) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_initialize_network + address=" + address + "ivi=" + ivi);
        ProvisionerNative.mesh_provisioner_initialize_network(address, ivi);
    }

    /**
     * Returns the net key index from the native side. The log comes after the call, so a thrown
     * ApiException skips it.
     */
    public int mesh_provisioner_create_network(byte[] key) throws ApiException {
        int net_key_index = ProvisionerNative.mesh_provisioner_create_network(key);
        Log.d(Mesh.TAG, "mesh_provisioner_create_network response=" + net_key_index);
        return net_key_index;
    }

    /**
     * Takes a net key index, such as one from mesh_provisioner_create_network, and returns the app
     * key index. The log comes only after the call succeeds.
     */
    public int mesh_provisioner_create_appkey(int netKeyIndex, byte[] key) throws ApiException {
        int app_key_index =ProvisionerNative.mesh_provisioner_create_appkey(netKeyIndex, key);
        Log.d(Mesh.TAG, "mesh_provisioner_create_appkey netKeyIndex=" + netKeyIndex +
                " response=" + app_key_index);
        return app_key_index;
    }

    /**
     * The source address goes over as raw bytes together with its type code.
     */
    public void mesh_provisioner_gatt_service_event(byte[] uuid, int oob, byte[] source_addr, int source_addr_type) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_gatt_service_event uuid=" + Arrays.toString(uuid)
                + " oob=" + oob
                + " source_addr=" + Arrays.toString(source_addr)
                + " source_addr_type=" + source_addr_type);
        ProvisionerNative.mesh_provisioner_gatt_service_event(uuid, oob, source_addr, source_addr_type);
    }

    /**
     * Returns the native int result unchanged; no mapping to boolean happens here.
     */
    public int mesh_provisioner_ddb_exists(byte[] uuid) throws ApiException {
        int result = ProvisionerNative.mesh_provisioner_ddb_exists(uuid);
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_exists uuid=" + Arrays.toString(uuid) + " result=" + result);
        return result;
    }

    /**
     * devKey is forwarded but left out of the log line.
     */
    public void mesh_provisioner_ddb_add(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elementsNum) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_add: uuid=" + Arrays.toString(uuid) +
                " netKeyIndex=" + netKeyIndex +
                " address=" + address +
                " elementsNum=" + elementsNum);
        ProvisionerNative.mesh_provisioner_ddb_add(uuid, devKey, netKeyIndex, address, elementsNum);
    }

    public void mesh_provisioner_ddb_delete(byte[] uuid) throws ApiException {
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_delete uuid=" + Arrays.toString(uuid));
        ProvisionerNative.mesh_provisioner_ddb_delete(uuid);
    }

    /**
     * May return null, which the log shows as found=false, so callers must check for null before
     * use.
     */
    public ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid) throws ApiException {
        ProvisionerDeviceInfo result = ProvisionerNative.mesh_provisioner_ddb_get(uuid);
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_get uuid=" + Arrays.toString(uuid) + " found=" + (result != null));
        return result;
    }

    /**
     * Looks the entry up by mesh address instead of UUID, and may also return null.
     */
    public ProvisionerDeviceKeys mesh_provisioner_ddb_keys_by_addr(int addr) throws ApiException {
        ProvisionerDeviceKeys result = ProvisionerNative.mesh_provisioner_ddb_keys_by_addr(addr);
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_keys_by_addr addr=" + addr + " found=" + (result != null));
        return result;
    }

    /**
     * The only method here not declared to throw ApiException.
     */
    public int mesh_provisioner_ddb_size() {
        int result = ProvisionerNative.mesh_provisioner_ddb_size();
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_size result=" + result);
        return result;
    }
}
