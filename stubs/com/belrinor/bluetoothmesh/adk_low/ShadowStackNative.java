/*
 * Stand-in for the core of the native mesh stack ble_mesh_lib (StackNative): keys, IV index,
 * sequence numbers, local models with bindings and subscriptions, virtual addresses, element
 * addresses. State lives in StandInStack.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.StackNative", isInAndroidSdk = false)
public class ShadowStackNative {

    //--- keys

    @Implementation
    protected static void mesh_stack_key_add_net(int net_index, byte[] key) throws ApiException {
        StandInStack.addKey(StandInStack.NET, net_index, key, null, 0, 0);
    }

    @Implementation
    protected static void mesh_stack_key_add_net_full(int net_index, byte[] current_key, byte[] old_key, int kr_phase) throws ApiException {
        if (kr_phase < 0 || kr_phase > 2) {
            throw StandInStack.error("key refresh phase out of range", StandInStack.ERR_INVALID_PARAM);
        }
        StandInStack.addKey(StandInStack.NET, net_index, current_key, old_key, 0, kr_phase);
    }

    @Implementation
    protected static void mesh_stack_key_add_app(int net_index, int app_index, byte[] key) throws ApiException {
        StandInStack.key(StandInStack.NET, net_index);
        StandInStack.addKey(StandInStack.APP, app_index, key, null, net_index, 0);
    }

    @Implementation
    protected static void mesh_stack_key_add_app_full(int net_index, int app_index, byte[] current_key, byte[] old_key) throws ApiException {
        StandInStack.key(StandInStack.NET, net_index);
        StandInStack.addKey(StandInStack.APP, app_index, current_key, old_key, net_index, 0);
    }

    @Implementation
    protected static void mesh_stack_key_del(int mesh_crypto_key_type, int keyIndex) throws ApiException {
        StandInStack.deleteKey(mesh_crypto_key_type, keyIndex);
    }

    /**
     * key_currency: 0 previous, 1 current. A missing key (or no previous key) throws.
     */
    @Implementation
    protected static byte[] mesh_stack_key(int mesh_crypto_key_type, int keyIndex, int key_currency) throws ApiException {
        StandInStack.Key key = StandInStack.key(mesh_crypto_key_type, keyIndex);
        byte[] value = key_currency == 1 ? key.current : key_currency == 0 ? key.previous : null;
        if (value == null) {
            throw StandInStack.error("no such key", StandInStack.ERR_NOT_FOUND);
        }
        return value.clone();
    }

    @Implementation
    protected static long mesh_stack_keys(int mesh_crypto_key_type) {
        try {
            return StandInStack.keys(mesh_crypto_key_type).size();
        } catch (ApiException e) {
            return 0;
        }
    }

    //--- IV index

    @Implementation
    protected static int mesh_stack_iv_index() {
        return StandInStack.ivIndex();
    }

    @Implementation
    protected static void mesh_stack_iv_index_set(int index) throws ApiException {
        StandInStack.setIvIndex(index);
    }

    @Implementation
    protected static void mesh_stack_ivindex_update_request() throws ApiException {
        if (StandInStack.ivUpdateInProgress()) {
            throw StandInStack.error("IV update already in progress", StandInStack.ERR_WRONG_STATE);
        }
        StandInStack.enterIvUpdate(StandInStack.ivIndex() + 1);
    }

    @Implementation
    protected static boolean mesh_stack_ivindex_recovery() {
        return StandInStack.recoveryMode;
    }

    @Implementation
    protected static void mesh_stack_ivindex_recovery_set(boolean state) throws ApiException {
        StandInStack.recoveryMode = state;
    }

    @Implementation
    protected static boolean mesh_stack_ivindex_update_state() {
        return StandInStack.ivUpdateInProgress();
    }

    /**
     * true starts an IV update as a request does; false ends one early, which only test mode allows.
     */
    @Implementation
    protected static void mesh_stack_ivindex_update_state_set(boolean state) throws ApiException {
        if (state && !StandInStack.ivUpdateInProgress()) {
            StandInStack.enterIvUpdate(StandInStack.ivIndex() + 1);
        } else if (!state && StandInStack.ivUpdateInProgress()) {
            if (!StandInStack.testMode) {
                throw StandInStack.error("IV update can end early only in test mode", StandInStack.ERR_WRONG_STATE);
            }
            StandInStack.leaveIvUpdate();
        }
    }

    @Implementation
    protected static boolean mesh_stack_ivindex_update_test_mode() {
        return StandInStack.testMode;
    }

    @Implementation
    protected static void mesh_stack_ivindex_update_test_mode_set(boolean state) throws ApiException {
        StandInStack.testMode = state;
    }

    //--- sequence numbers

    @Implementation
    protected static int mesh_stack_seq(int index) throws ApiException {
        return StandInStack.seq(index);
    }

    @Implementation
    protected static void mesh_stack_seq_set(int index, int seq) throws ApiException {
        StandInStack.setSeq(index, seq);
    }

    @Implementation
    protected static int mesh_stack_seq_wrap_count(int index) {
        return StandInStack.seqWrapCount(index);
    }

    //--- local models

    /**
     * null gives the first local model, a model the next one, the last one null.
     */
    @Implementation
    protected static Model mesh_stack_iterate_models(Model iter) {
        int next = iter == null ? 0 : StandInStack.indexOfModel(iter) + 1;
        if ((iter != null && next == 0) || next >= StandInStack.localModels().size()) {
            return null;
        }
        return StandInStack.localModels().get(next);
    }

    @Implementation
    protected static Model mesh_stack_bt_sig_model(int index, int modelId) throws ApiException {
        return StandInStack.findModel(index, StandInStack.SIG_VENDOR_ID, modelId);
    }

    @Implementation
    protected static Model mesh_stack_vendor_model(int index, int vendorId, int modelId) throws ApiException {
        return StandInStack.findModel(index, vendorId, modelId);
    }

    @Implementation
    protected static void mesh_stack_model_binding_add(Model model, int appKeyIndex) throws ApiException {
        StandInStack.bind(model, appKeyIndex, true);
    }

    @Implementation
    protected static void mesh_stack_model_binding_del(Model model, int appKeyIndex) throws ApiException {
        StandInStack.bind(model, appKeyIndex, false);
    }

    @Implementation
    protected static void mesh_stack_model_subscription_add(Model model, int addr, byte[] va) throws ApiException {
        StandInStack.subscribe(model, addr, va, true);
    }

    @Implementation
    protected static void mesh_stack_model_subscription_del(Model model, int addr, byte[] va) throws ApiException {
        StandInStack.subscribe(model, addr, va, false);
    }

    /**
     * Local address plus element index, 0 while the network is not initialized.
     */
    @Implementation
    protected static int mesh_stack_element_addr(int index) {
        int address = StandInStack.localAddress();
        return address == 0 ? 0 : address + index;
    }

    //--- virtual addresses

    @Implementation
    protected static int mesh_crypto_virtual_addr_hash(byte[] va) throws ApiException {
        return StandInStack.virtualAddressHash(va);
    }

    @Implementation
    protected static byte[] mesh_stack_virtual_addr(int index) throws ApiException {
        return StandInStack.virtualLabel(index);
    }

    @Implementation
    protected static int mesh_stack_virtual_addr_add(byte[] addr) throws ApiException {
        return StandInStack.virtualAdd(addr);
    }

    @Implementation
    protected static void mesh_stack_virtual_addr_ref(int index) throws ApiException {
        StandInStack.virtualRef(index, 1);
    }

    @Implementation
    protected static void mesh_stack_virtual_addr_unref(int index) throws ApiException {
        StandInStack.virtualRef(index, -1);
    }

    @Implementation
    protected static int mesh_stack_virtual_addr_find(byte[] addr) throws ApiException {
        return StandInStack.virtualFind(addr);
    }

    //--- proxy advertisement match (the plain rule of StandInGatt)

    @Implementation
    protected static MatchResult mesh_stack_proxy_service_network_match(int addr, byte[] advData) {
        return StandInGatt.match(addr, advData);
    }

    @Implementation
    protected static boolean mesh_stack_proxy_service_network_match_for_address(int elementAddress, byte[] advData) {
        return StandInGatt.match(elementAddress, advData).getMatch() == 2;
    }

    @Implementation
    protected static boolean mesh_stack_proxy_service_network_match_key(byte[] netKey, byte[] advData) {
        return StandInGatt.matchKey(netKey, advData);
    }
}
