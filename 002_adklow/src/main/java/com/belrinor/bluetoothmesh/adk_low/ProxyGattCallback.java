/*
 * Listener for allow and deny results, each reporting a proxy handle and a canceled value.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface ProxyGattCallback {
    // mesh_proxy_gatt_allow_cb
    void allow_cb(long proxy_handle, int canceled);

    // mesh_proxy_gatt_deny_cb
    void deny_cb(long proxy_handle, int canceled);
}
