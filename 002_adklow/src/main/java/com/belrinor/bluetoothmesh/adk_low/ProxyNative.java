/*
 * JNI declarations behind Proxy. The class is package-private, so outside code reaches these
 * methods only through that wrapper's logging methods.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

class ProxyNative {

    static native void mesh_proxy_gatt_client_init() throws ApiException;

    static native void mesh_proxy_gatt_client_deinit() throws ApiException;

    static native void mesh_proxy_gatt_server_init() throws ApiException;

    /**
     * Declares no ApiException and takes an int connection handle, whereas allow, deny and close
     * take a long proxy handle.
     */
    static native void mesh_proxy_gatt_connect(int connection_handle, ProxyConnectCallback callback);

    static native void mesh_proxy_gatt_allow(long proxy_handle, int addr, int net_key_index) throws ApiException;

    static native void mesh_proxy_gatt_deny(long proxy_handle, int addr, int net_key_index) throws ApiException;

    static native void mesh_proxy_gatt_close(long proxy_handle) throws ApiException;

}
