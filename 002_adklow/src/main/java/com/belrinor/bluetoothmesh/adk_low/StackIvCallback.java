/*
 * Receives the IV index events that StackIvCallbackNative relays after logging them.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface StackIvCallback {
    void mesh_platform_iv_update_event(int iv_index, int transition);
    void mesh_platform_iv_recovery_needed_event(int node_iv_index, int network_iv_index);
}
