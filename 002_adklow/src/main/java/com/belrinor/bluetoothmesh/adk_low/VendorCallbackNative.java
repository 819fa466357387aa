/*
 * Holds one static VendorCallback, set through VendorClient, and routes incoming vendor messages,
 * publish requests and send-completion reports to it. Each route is guarded by a null check that
 * logs an error.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class VendorCallbackNative {

    private static VendorCallback vendorCallback;

    static VendorCallback getVendorCallback() {
        return vendorCallback;
    }

    static void setVendorCallback(VendorCallback vendorCallback) {
        VendorCallbackNative.vendorCallback = vendorCallback;
    }

    //VENDOR_MODEL_GLUE_INTERFACE
    static void mesh_vendor_model_message_handler_fn_cb(Model model, int appKeyIndex, int src, int dst, byte[] va, byte[] message, int messageFlags) {
        if (isCallbackNotNull()) {
            vendorCallback.message(model, appKeyIndex, src, dst, va, message, messageFlags);
        }
    }

    /**
     * Returns null when no listener is registered, and otherwise whatever the listener returns, so
     * a null result does not show which case occurred.
     */
    static VendorPublishMessage mesh_vendor_model_publish_fn_cb(Model model) {
        if (isCallbackNotNull()) {
            return vendorCallback.publishingMessage(model);
        } else {
            return null;
        }

    }

    /**
     * Without a listener, the completion status is dropped after the error log.
     */
    static void mesh_send_cb_cb(int status, Model model) {
        if (isCallbackNotNull())
            vendorCallback.publishingMessageComplete(status, model);
    }

    private static boolean isCallbackNotNull() {
        if (vendorCallback == null) {
            Log.e(Mesh.TAG, "Missing VendorCallback");
            return false;
        }
        return true;
    }

}
