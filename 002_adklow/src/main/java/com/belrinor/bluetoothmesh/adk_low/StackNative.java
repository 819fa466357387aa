/*
 * Declares the JNI entry points behind Stack. The class and its methods are package-private, so
 * only code in this package can reach them. Key types and key currency arrive as ints that Stack
 * derives from MESH_CRYPTO_KEY_TYPE ordinals and KEY_CURRENCY values. Some getters, such as
 * mesh_stack_iv_index, the proxy match methods and mesh_stack_keys, declare no checked exception.
 * The rest, including every setter, declare ApiException.
 */
package com.belrinor.bluetoothmesh.adk_low;

class StackNative {

    static native void mesh_stack_key_add_net(int net_index, byte[] key) throws ApiException;

    /**
     * Takes two key arrays plus kr_phase as an int.
     */
    static native void mesh_stack_key_add_net_full(int net_index,
                                                   byte[] current_key,
                                                   byte[] old_key,
                                                   int kr_phase) throws ApiException;

    static native void mesh_stack_key_add_app(int net_index, int app_index, byte[] key) throws ApiException;

    /**
     * Like the net variant, it takes current and old key arrays, but has no phase argument.
     */
    static native void mesh_stack_key_add_app_full(int net_index,
                                                   int app_index,
                                                   byte[] current_key,
                                                   byte[] old_key) throws ApiException;

    /**
     * Returns the IV index as an int, with no checked exception.
     */
    static native int mesh_stack_iv_index();

    static native void mesh_stack_ivindex_update_request() throws ApiException;

    static native void mesh_stack_iv_index_set(int index) throws ApiException;

    static native boolean mesh_stack_ivindex_recovery();

    static native void mesh_stack_ivindex_recovery_set(boolean state) throws ApiException;

    static native boolean mesh_stack_ivindex_update_state();

    static native void mesh_stack_ivindex_update_state_set(boolean state) throws ApiException;

    static native boolean mesh_stack_ivindex_update_test_mode();

    static native void mesh_stack_ivindex_update_test_mode_set(boolean state) throws ApiException;

    /**
     * Returns the sequence value for the given index as an int.
     */
    static native int mesh_stack_seq(int index) throws ApiException;

    static native void mesh_stack_seq_set(int index, int seq) throws ApiException;

    static native int mesh_stack_seq_wrap_count(int index);

    /**
     * The key type int is the MESH_CRYPTO_KEY_TYPE ordinal: 0 NET, 1 APP, 2 DEV.
     */
    static native void mesh_stack_key_del(int mesh_crypto_key_type, int keyIndex) throws ApiException;

    /**
     * key_currency is 0 for PREVIOUS or 1 for CURRENT, as produced by KEY_CURRENCY.getValue.
     */
    static native byte[] mesh_stack_key(int mesh_crypto_key_type,
                                        int keyIndex,
                                        int key_currency) throws ApiException;

    /**
     * Takes and returns a Model and declares no checked exception.
     */
    static native Model mesh_stack_iterate_models(Model iter);

    static native void mesh_stack_model_binding_add(Model model, int appKeyIndex) throws ApiException;

    static native void mesh_stack_model_binding_del(Model model, int appKeyIndex) throws ApiException;

    static native void mesh_stack_model_subscription_add(Model model, int addr, byte[] va) throws ApiException;

    static native void mesh_stack_model_subscription_del(Model model, int addr, byte[] va) throws ApiException;

    static native Model mesh_stack_vendor_model(int index, int vendorId, int modelId) throws ApiException;

    static native int mesh_crypto_virtual_addr_hash(byte[] va) throws ApiException;

    static native byte[] mesh_stack_virtual_addr(int index) throws ApiException;

    static native int mesh_stack_virtual_addr_add(byte[] addr) throws ApiException;

    static native void mesh_stack_virtual_addr_ref(int index) throws ApiException;

    static native void mesh_stack_virtual_addr_unref(int index) throws ApiException;

    static native int mesh_stack_virtual_addr_find(byte[] addr) throws ApiException;

    /**
     * Returns a MatchResult object rather than a primitive.
     */
    static native MatchResult mesh_stack_proxy_service_network_match(int addr, byte[] advData);

    static native boolean mesh_stack_proxy_service_network_match_for_address(int elementAddress, byte[] advData);

    static native boolean mesh_stack_proxy_service_network_match_key(byte[] netKey, byte[] advData);

    static native Model mesh_stack_bt_sig_model(int index, int modelId) throws ApiException;

    static native int mesh_stack_element_addr(int index);

    /**
     * Returns a long and takes the key type ordinal.
     */
    static native long mesh_stack_keys(int mesh_crypto_key_type);
}
