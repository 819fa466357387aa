package com.belrinor.bluetoothmesh.adk.notification_control.settings;

/**
 * Settings used to register a local vendor model: the op codes it handles and the handler of its
 * incoming messages.
 */
public class LocalVendorSettings {

    private final byte[] opCodes;
    private final LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler;

    /**
     * @param opCodes                           Op codes handled by the local vendor model.
     * @param localVendorSettingsMessageHandler Handler of messages received by the local vendor model.
     */
    public LocalVendorSettings(byte[] opCodes, LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler) {
        this.opCodes = opCodes;
        this.localVendorSettingsMessageHandler = localVendorSettingsMessageHandler;
    }

    public byte[] getOpCodes() {
        return opCodes;
    }

    public LocalVendorSettingsMessageHandler getLocalVendorSettingsMessageHandler() {
        return localVendorSettingsMessageHandler;
    }
}
