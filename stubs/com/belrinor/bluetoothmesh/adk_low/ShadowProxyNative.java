/*
 * Stand-in for the GATT proxy part of the native mesh stack ble_mesh_lib (ProxyNative). Proxy client
 * and server need no setup in the stand-in.
 */
package com.belrinor.bluetoothmesh.adk_low;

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
}
