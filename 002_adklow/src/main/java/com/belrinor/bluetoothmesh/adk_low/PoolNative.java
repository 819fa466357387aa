/*
 * Native entry points behind Pool; they need ble_mesh_lib loaded, which Mesh.init_mesh does before
 * touching the pools.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class PoolNative {

    static native void bg_pool_init(int pool_count);

    static native int bg_pool_bgbuf_sz();

    static native void bgbuf_init();

    static native void bg_pool_init_pool(int object, int  object_size, int pool_size, int last_flag);

    static native int bg_pool_object_max();

    static native int bg_pool_object_bgbuf();
}
