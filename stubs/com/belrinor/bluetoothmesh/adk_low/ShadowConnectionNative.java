/*
 * Stand-in for the GATT bearer input of the native mesh stack ble_mesh_lib (ConnectionNative):
 * link up, link down and incoming PDUs go to the sessions and proxy links of StandInGatt.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.ConnectionNative", isInAndroidSdk = false)
public class ShadowConnectionNative {

    @Implementation
    protected static void mesh_gatt_event(int handle, int state, byte[] data) {
        StandInGatt.event(handle, state, data);
    }
}
