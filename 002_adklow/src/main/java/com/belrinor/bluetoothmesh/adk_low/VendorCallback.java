/*
 * Listener for vendor-model traffic: incoming messages, supplying a message to publish, and
 * publish completion.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface VendorCallback {
    void message(Model model, int appKeyIndex, int src, int dst, byte[] va, byte[] message, int messageFlags);

    VendorPublishMessage publishingMessage(Model model);

    void publishingMessageComplete(int status, Model model);
}
