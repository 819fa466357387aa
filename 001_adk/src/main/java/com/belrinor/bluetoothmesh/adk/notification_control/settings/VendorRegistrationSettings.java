package com.belrinor.bluetoothmesh.adk.notification_control.settings;

/**
 * Settings used to register a vendor model: the op codes it handles and the callback that
 * receives its messages and supplies its publications.
 */
public class VendorRegistrationSettings {

    private final byte[] opCodes;
    private final VendorSettingsCallback vendorCallback;

    /**
     * @param opCodes        Op codes handled by the vendor model.
     * @param vendorCallback Callback of the vendor model.
     */
    public VendorRegistrationSettings(byte[] opCodes, VendorSettingsCallback vendorCallback) {
        this.opCodes = opCodes;
        this.vendorCallback = vendorCallback;
    }

    public byte[] getOpCodes() {
        return opCodes;
    }

    public VendorSettingsCallback getVendorCallback() {
        return vendorCallback;
    }
}
