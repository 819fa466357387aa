/*
 * Exposes the mesh stack's native key, IV index, sequence number, model binding, subscription and
 * virtual address operations to Java. Most methods log under Mesh.TAG and forward to the matching
 * static method of StackNative; several getters log the returned value after the call. The proxy
 * match, SIG model and element address methods forward without logging. Enums become ints before
 * crossing JNI: MESH_CRYPTO_KEY_TYPE by ordinal and KEY_CURRENCY by its explicit value. The class
 * has no fields of its own.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class Stack {

    /**
     * Package-private, so only code in this package can create a Stack.
     */
    Stack() {

    }

    public void mesh_stack_key_add_net(int net_index, byte[] key) throws ApiException {
        // Only net_index is logged; the key bytes are left out of the log.
        Log.d(Mesh.TAG, "mesh_stack_key_add_net: net_index=" + net_index);
        StackNative.mesh_stack_key_add_net(net_index, key);
    }

    /**
     * kr_phase is forwarded as a plain int with no range check here.
     */
    public void mesh_stack_key_add_net_full(int net_index, byte[] current_key, byte[] old_key, int kr_phase) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_key_add_net_full: net_index=" + net_index + " kr_phase=" + kr_phase);
        StackNative.mesh_stack_key_add_net_full(net_index, current_key, old_key, kr_phase);
    }

    public void mesh_stack_key_add_app(int net_index, int app_index, byte[] key) throws ApiException {
        // Logs both indices but not the key bytes.
        Log.d(Mesh.TAG, "mesh_stack_key_add_app: net_index=" + net_index + " app_index=" + app_index);
        StackNative.mesh_stack_key_add_app(net_index, app_index, key);
    }

    public void mesh_stack_key_add_app_full(int net_index, int app_index, byte[] current_key, byte[] old_key) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_key_add_app_full: net_index=" + net_index + " app_index=" + app_index);
        StackNative.mesh_stack_key_add_app_full(net_index, app_index, current_key, old_key);
    }

    public int mesh_stack_iv_index() {
        // Logged after the call so the line shows the returned value. This getter declares no
        // checked exception.
        int ivIndex = StackNative.mesh_stack_iv_index();
        Log.d(Mesh.TAG, "mesh_stack_iv_index: ivIndex=" + ivIndex);

        return ivIndex;
    }

    public void mesh_stack_ivindex_update_request() throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_request");
        StackNative.mesh_stack_ivindex_update_request();
    }

    public void mesh_stack_iv_index_set(int index) throws ApiException {
        // The log line does not include the index being set.
        Log.d(Mesh.TAG, "mesh_stack_iv_index_set");
        StackNative.mesh_stack_iv_index_set(index);
    }

    public boolean mesh_stack_ivindex_recovery() {
        // Result is logged before being returned.
        boolean state = StackNative.mesh_stack_ivindex_recovery();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_recovery: state=" + state);

        return state;
    }

    public void mesh_stack_ivindex_recovery_set(boolean state) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_recovery_set: state=" + state);
        StackNative.mesh_stack_ivindex_recovery_set(state);
    }

    public boolean mesh_stack_ivindex_update_state() {
        boolean state = StackNative.mesh_stack_ivindex_update_state();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_state: state=" + state);

        return state;
    }

    public void mesh_stack_ivindex_update_state_set(boolean state) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_state_set: state=" + state);
        StackNative.mesh_stack_ivindex_update_state_set(state);
    }

    public boolean mesh_stack_ivindex_update_test_mode() {
        boolean state = StackNative.mesh_stack_ivindex_update_test_mode();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_test_mode: state=" + state);

        return state;
    }

    public void mesh_stack_ivindex_update_test_mode_set(boolean state) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_test_mode_set: state=" + state);
        StackNative.mesh_stack_ivindex_update_test_mode_set(state);
    }

    public int mesh_stack_seq(int index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_seq: index=" + index);

        // Logged before the call, so the line appears even if the native side throws.
        return StackNative.mesh_stack_seq(index);
    }

    public void mesh_stack_seq_set(int index, int seq) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_seq_set: index=" + index + " seq=" + seq);

        StackNative.mesh_stack_seq_set(index, seq);
    }

    public int mesh_stack_seq_wrap_count(int index) {
        // Unlike mesh_stack_seq, this method declares no ApiException.
        Log.d(Mesh.TAG, "mesh_stack_seq_wrap_count index=" + index);

        return StackNative.mesh_stack_seq_wrap_count(index);
    }

    public void mesh_stack_key_del(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type, int keyIndex) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_key_del mesh_crypto_key_type=" + mesh_crypto_key_type + " keyIndex=" + keyIndex);

        // ordinal() gives NET=0, APP=1, DEV=2. Reordering the enum constants would change the ints
        // sent to native code.
        StackNative.mesh_stack_key_del(mesh_crypto_key_type.ordinal(), keyIndex);
    }

    public byte[] mesh_stack_key(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type, int keyIndex, KEY_CURRENCY key_currency) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_key mesh_crypto_key_type=" + mesh_crypto_key_type +
                " keyIndex=" + keyIndex +
                " key_currency=" + key_currency);

        // The key type uses ordinal, but currency uses getValue. For example, mesh_stack_key(APP,
        // 3, CURRENT) sends (1, 3, 1).
        return StackNative.mesh_stack_key(mesh_crypto_key_type.ordinal(), keyIndex, key_currency.getValue());
    }

    public Model mesh_stack_iterate_models(Model iter) {
        Log.d(Mesh.TAG, "mesh_stack_iterate_models iter=" + iter);

        // Passes the given Model in and returns whatever Model the native side yields. Neither
        // value is null-checked here.
        return StackNative.mesh_stack_iterate_models(iter);
    }

    public void mesh_stack_model_binding_add(Model model, int appKeyIndex) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_model_binding_add model=" + model +
                " appKeyIndex=" + appKeyIndex);

        StackNative.mesh_stack_model_binding_add(model, appKeyIndex);
    }

    public void mesh_stack_model_binding_del(Model model, int appKeyIndex) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_model_binding_del model=" + model +
                " appKeyIndex=" + appKeyIndex);

        StackNative.mesh_stack_model_binding_del(model, appKeyIndex);
    }

    public void mesh_stack_model_subscription_add(Model model, int addr, byte[] va) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_model_subscription_add model=" + model +
                " addr=" + addr +
                " va=" + Arrays.toString(va));

        // Both addr and va are forwarded; a null va is logged as "null".
        StackNative.mesh_stack_model_subscription_add(model, addr, va);
    }

    public void mesh_stack_model_subscription_del(Model model, int addr, byte[] va) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_model_subscription_del model=" + model +
                " addr=" + addr +
                " va=" + Arrays.toString(va));

        StackNative.mesh_stack_model_subscription_del(model, addr, va);
    }

    public Model mesh_stack_vendor_model(int index, int vendorId, int modelId) throws ApiException {
        // Logged after the call so the resulting Model appears in the line.
        Model model = StackNative.mesh_stack_vendor_model(index, vendorId, modelId);
        Log.d(Mesh.TAG, "mesh_stack_vendor_model index=" + index +
                " vendorId=" + vendorId +
                " modelId=" + modelId +
                " result=" + model);

        return model;
    }

    public int mesh_crypto_virtual_addr_hash(byte[] va) throws ApiException {
        // The hash result is returned as an int and logged alongside the input bytes.
        int result = StackNative.mesh_crypto_virtual_addr_hash(va);
        Log.d(Mesh.TAG, "mesh_crypto_virtual_addr_hash va=" + Arrays.toString(va) + " result=" + result);

        return result;
    }

    public byte[] mesh_stack_virtual_addr(int index) throws ApiException {
        byte[] result = StackNative.mesh_stack_virtual_addr(index);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr index=" + index + " result=" + Arrays.toString(result));

        return result;
    }

    public int mesh_stack_virtual_addr_add(byte[] addr) throws ApiException {
        // The returned int is logged with the address bytes before being handed back.
        int result = StackNative.mesh_stack_virtual_addr_add(addr);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_add addr=" + Arrays.toString(addr) + " result=" + result);

        return result;
    }

    public void mesh_stack_virtual_addr_ref(int index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_ref index=" + index);
        StackNative.mesh_stack_virtual_addr_ref(index);
    }

    public void mesh_stack_virtual_addr_unref(int index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_unref index=" + index);
        StackNative.mesh_stack_virtual_addr_unref(index);
    }

    public int mesh_stack_virtual_addr_find(byte[] addr) throws ApiException {
        int result = StackNative.mesh_stack_virtual_addr_find(addr);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_find addr=" + Arrays.toString(addr) + " result=" + result);

        return result;
    }

    public long mesh_stack_keys(MESH_CRYPTO_KEY_TYPE keyType) {
        // The ordinal is computed once and used for both the call and the log. For example, DEV
        // logs as "DEV(2)".
        int keyTypeRaw = keyType.ordinal();
        long result = StackNative.mesh_stack_keys(keyTypeRaw);
        Log.d(Mesh.TAG, "mesh_stack_keys keyType=" + keyType.toString() + "("+ keyTypeRaw + ")" + " result=" + result);

        return result;
    }

    public MatchResult mesh_stack_proxy_service_network_match(int addr, byte[] advData) {
        // No logging; the MatchResult from native code is returned unchanged.
        return StackNative.mesh_stack_proxy_service_network_match(addr, advData);
    }

    public boolean mesh_stack_proxy_service_network_match_for_address(int elementAddress, byte[] advData) {
        return StackNative.mesh_stack_proxy_service_network_match_for_address(elementAddress, advData);
    }

    public boolean mesh_stack_proxy_service_network_match_key(byte[] netKey, byte[] advData) {
        return StackNative.mesh_stack_proxy_service_network_match_key(netKey, advData);
    }

    public Model mesh_stack_bt_sig_model(int index, int modelId) throws ApiException {
        // No logging. Unlike mesh_stack_vendor_model, this method takes no vendor id.
        return StackNative.mesh_stack_bt_sig_model(index, modelId);
    }

    public int mesh_stack_element_addr(int index) {
        return StackNative.mesh_stack_element_addr(index);
    }

    /**
     * Constant order matters, because Stack sends ordinal() across JNI.
     */
    public enum MESH_CRYPTO_KEY_TYPE {
        NET, APP, DEV
    }

    public enum KEY_CURRENCY {
        /**
         * Explicit values rather than ordinals: PREVIOUS sends 0 and CURRENT sends 1.
         */
        PREVIOUS(0),CURRENT(1);

        /**
         * Set once in the constructor and read by getValue.
         */
        private final int value;

        private KEY_CURRENCY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
