/*
 * Stand-in for the start of the native mesh stack ble_mesh_lib (MeshNative): takes the local
 * composition data and builds the table of local models from it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.MeshNative", isInAndroidSdk = false)
public class ShadowMeshNative {

    @Implementation
    protected static void init_mesh_dcd(byte[] dcd) throws ApiException {
        StandInStack.setCompositionData(dcd);
    }
}
