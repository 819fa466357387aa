package com.belrinor.bluetoothmesh.adk_low;

/**
 * Package-private JNI declarations used by Connection. state is Connection.State.ordinal(). No
 * ApiException is declared, so native errors are not reported to the caller.
 */
class ConnectionNative {

    static native void mesh_gatt_event(int handle, int state, byte[] data);
}
