package com.belrinor.bluetoothmesh.adk_low;

/**
 * Package-private JNI declarations used by Mesh. The library must be loaded before the first call.
 */
class MeshNative {

    static native void init_mesh_dcd(byte[] dcd) throws ApiException;
}
