/*
 * Thin wrapper that forwards each call to PoolNative, and only package code such as Mesh can
 * construct it. Mesh.init_mesh calls it in this order: read the maximum object count, init, read
 * the bgbuf size, init_pool, then bgbuf_init.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class Pool {

    Pool() {
    }

    public void bg_pool_init(int pool_count) {

        PoolNative.bg_pool_init(pool_count);
    }

    public int bg_pool_bgbuf_sz() {

        return PoolNative.bg_pool_bgbuf_sz();
    }

    public void bgbuf_init() {

        PoolNative.bgbuf_init();
    }

    public void bg_pool_init_pool(int object, int object_size, int pool_size, int last_flag) {

        PoolNative.bg_pool_init_pool(object, object_size, pool_size, last_flag);
    }

    public int bg_pool_object_max() {

        return PoolNative.bg_pool_object_max();
    }

    public int bg_pool_object_bgbuf() {

        return PoolNative.bg_pool_object_bgbuf();
    }
}
