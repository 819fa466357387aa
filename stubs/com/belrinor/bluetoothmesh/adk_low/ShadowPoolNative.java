/*
 * Stand-in for the memory pools of the native mesh stack ble_mesh_lib (PoolNative): a Java stack
 * needs none, so the sizes are plain values and the inits do nothing.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.PoolNative", isInAndroidSdk = false)
public class ShadowPoolNative {

    @Implementation
    protected static void bg_pool_init(int pool_count) {
    }

    @Implementation
    protected static int bg_pool_bgbuf_sz() {
        return 512;
    }

    @Implementation
    protected static void bgbuf_init() {
    }

    @Implementation
    protected static void bg_pool_init_pool(int object, int object_size, int pool_size, int last_flag) {
    }

    @Implementation
    protected static int bg_pool_object_max() {
        return 32;
    }

    @Implementation
    protected static int bg_pool_object_bgbuf() {
        return 0;
    }
}
