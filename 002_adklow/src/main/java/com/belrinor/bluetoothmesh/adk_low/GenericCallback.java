package com.belrinor.bluetoothmesh.adk_low;

/**
 * Receives generic client status messages relayed by GenericCallbackNative. Server-side events
 * are only logged there and never reach this interface.
 */
public interface GenericCallback {
    void mesh_generic_client_impl_status(Model model, int client_address, int src_address, GenericState current_state, GenericState target_state, int remaining_ms, int nonrelayed, int app_key_idx);
}
