/*
 * Declares the JNI entry points for vendor models. The class and its methods are package-private,
 * so only classes in this package, such as VendorClient, can call them.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

class VendorNative {
    static native int mesh_vendor_model_registered(Model model) throws ApiException;

    static native void mesh_vendor_model_register(Model model, byte[] opcodePtr) throws ApiException;

    static native void mesh_vendor_model_unregister(Model model) throws ApiException;

    static native void mesh_vendor_model_send(Model model, int appKeyIndex, int dst, byte[] va, byte[] message, int messageFlags, SendMessageCallback callback) throws ApiException;

    static native PublishParameters mesh_vendor_model_publish_setting(Model model) throws ApiException;
}
