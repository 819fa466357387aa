/*
 * Declares the native key refresh entry points that KeyRefresh calls. Each returns an int result
 * from the native library and has no Java body.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class KeyRefreshNative {

    static native int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted);

    static native int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeysToRefresh, int phase_timeout_ms);

    static native int mesh_provisioner_key_refresh_suspend(int netKeyIndex);

    static native int mesh_provisioner_key_refresh_resume(int netKeyIndex);

}
