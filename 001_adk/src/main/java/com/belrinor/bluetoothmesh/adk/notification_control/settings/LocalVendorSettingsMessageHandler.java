package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;

/**
 * Handler of messages received by a registered local vendor model.
 */
public interface LocalVendorSettingsMessageHandler {
    /**
     * Message received by the local vendor model.
     *
     * @param localVendorModel   Local vendor model the message was sent to.
     * @param appKeyIndex        Index of the application key used for the message.
     * @param sourceAddress      Source address of the message.
     * @param destinationAddress Destination address of the message.
     * @param virtualAddress     Virtual destination address, if the message was sent to one.
     * @param message            Message payload.
     * @param messageFlags       Message flags.
     */
    void message(LocalVendorModel localVendorModel, int appKeyIndex, int sourceAddress, int destinationAddress, byte[] virtualAddress, byte[] message, int messageFlags);
}
