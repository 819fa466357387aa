/*
 * Wraps the vendor-model native calls. Each method logs its arguments and forwards them to
 * VendorNative, returning its result or letting ApiException propagate. The listener getter and
 * setter use VendorCallbackNative's static field, so all VendorClient instances share one
 * listener.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

import java.util.Arrays;

public class VendorClient {

    public VendorCallback getVendorCallback() {
        return VendorCallbackNative.getVendorCallback();
    }

    public void setVendorCallback(VendorCallback vendorCallback) {
        VendorCallbackNative.setVendorCallback(vendorCallback);
    }

    // VENDOR_MODEL_CLIENT
    public int mesh_vendor_model_registered(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_vendor_model_registered model=" + model);
        return VendorNative.mesh_vendor_model_registered(model);
    }

    /**
     * Arrays.toString prints a null opcodePtr as the text null rather than failing, and the array
     * goes to native code as is.
     */
    public void mesh_vendor_model_register(Model model, byte[] opcodePtr) throws ApiException {
        Log.d(Mesh.TAG, "mesh_vendor_model_register model=" + model + " opcodePtr=" + Arrays.toString(opcodePtr));
        VendorNative.mesh_vendor_model_register(model, opcodePtr);
    }

    public void mesh_vendor_model_unregister(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_vendor_model_unregister model=" + model);
        VendorNative.mesh_vendor_model_unregister(model);
    }

    /**
     * sendCb travels with the request to native code. It is separate from the shared
     * VendorCallback, whose publishingMessageComplete is reached through
     * VendorCallbackNative.mesh_send_cb_cb.
     */
    public void mesh_vendor_model_send(Model model, int appKeyIndex, int dst, byte[] va, byte[] message, int messageFlags, SendMessageCallback sendCb) throws ApiException {
        Log.d(Mesh.TAG, "mesh_vendor_model_send appKeyIndex=" + appKeyIndex + " dst=" + dst + " va=" + Arrays.toString(va) + " message=" + Arrays.toString(message) + " messageFlags=" + messageFlags);
        VendorNative.mesh_vendor_model_send(model, appKeyIndex, dst, va, message, messageFlags, sendCb);
    }

    public PublishParameters mesh_vendor_model_publish_setting(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_vendor_model_publish_setting model=" + model);
        return VendorNative.mesh_vendor_model_publish_setting(model);
    }


}
