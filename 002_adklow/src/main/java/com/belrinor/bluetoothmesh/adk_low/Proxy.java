/*
 * Application-facing wrapper for proxy GATT operations: each public method writes a debug line
 * under Mesh.TAG with its arguments and then calls the ProxyNative method of the same name with
 * the same arguments, adding no state or checks. Client setup, server setup, connect, allow and
 * deny filtering, and close all pass through it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

public class Proxy {

    /**
     * Package-private, so only classes in this package can create an instance.
     */
    Proxy() {
    }

    public void mesh_proxy_gatt_client_init() throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_client_init");
        ProxyNative.mesh_proxy_gatt_client_init();
    }

    public void mesh_proxy_gatt_client_deinit() throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_client_deinit");
        ProxyNative.mesh_proxy_gatt_client_deinit();
    }

    public void mesh_proxy_gatt_server_init() throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_server_init");
        ProxyNative.mesh_proxy_gatt_server_init();
    }

    /**
     * Unlike the other methods this declares no ApiException and passes the ProxyConnectCallback
     * to native code. It takes an int connection handle, whereas allow, deny and close take a long
     * proxy_handle, so the two values are not interchangeable.
     */
    public void mesh_proxy_gatt_connect(int handle, ProxyConnectCallback callback) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_connect handle=" + handle);
        ProxyNative.mesh_proxy_gatt_connect(handle, callback);
    }

    public void mesh_proxy_gatt_allow(long proxy_handle, int addr, int net_key_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_allow proxy_handle=" + proxy_handle + " addr=" + addr + " net_key_index=" + net_key_index);
        ProxyNative.mesh_proxy_gatt_allow(proxy_handle, addr, net_key_index);
    }

    public void mesh_proxy_gatt_deny(long proxy_handle, int addr, int net_key_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_deny proxy_handle=" + proxy_handle + " addr=" + addr + " net_key_index=" + net_key_index);
        ProxyNative.mesh_proxy_gatt_deny(proxy_handle, addr, net_key_index);
    }

    public void mesh_proxy_gatt_close(long proxy_handle) throws ApiException {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_close proxy_handle=" + proxy_handle);
        ProxyNative.mesh_proxy_gatt_close(proxy_handle);
    }



}
