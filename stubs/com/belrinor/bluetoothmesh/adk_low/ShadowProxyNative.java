/*
 * Stand-in for the GATT proxy part of the native mesh stack ble_mesh_lib (ProxyNative). Proxy client
 * and server need no setup in the stand-in; the proxy links are those of StandInGatt.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.ProxyNative", isInAndroidSdk = false)
public class ShadowProxyNative {

    @Implementation
    protected static void mesh_proxy_gatt_client_init() throws ApiException {
    }

    @Implementation
    protected static void mesh_proxy_gatt_client_deinit() throws ApiException {
    }

    @Implementation
    protected static void mesh_proxy_gatt_server_init() throws ApiException {
    }

    //--- proxy links (StandInGatt)

    @Implementation
    protected static void mesh_proxy_gatt_connect(int connection_handle, ProxyConnectCallback callback) {
        StandInGatt.proxyConnect(connection_handle, callback);
    }

    @Implementation
    protected static void mesh_proxy_gatt_allow(long proxy_handle, int addr, int net_key_index) throws ApiException {
        StandInGatt.proxyFilter(proxy_handle, addr, net_key_index, true);
    }

    @Implementation
    protected static void mesh_proxy_gatt_deny(long proxy_handle, int addr, int net_key_index) throws ApiException {
        StandInGatt.proxyFilter(proxy_handle, addr, net_key_index, false);
    }

    @Implementation
    protected static void mesh_proxy_gatt_close(long proxy_handle) throws ApiException {
        StandInGatt.proxyClose(proxy_handle);
    }
}
