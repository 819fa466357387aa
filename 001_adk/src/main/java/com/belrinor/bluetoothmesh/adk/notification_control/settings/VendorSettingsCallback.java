/*
 * Vendor model callback: publicationSettings supplies message bytes and flags to publish, and
 * handleMessage receives a message with addresses, key index, payload, metadata and flags.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;

public interface VendorSettingsCallback {

    interface VendorPublicationSettings {
        byte[] getMessage();

        int getFlags();
    }

    VendorPublicationSettings publicationSettings(VendorModel model);

    void handleMessage(VendorModel model, int sourceAddress, int destinationAddress, int keyIndex, byte[] payload, byte[] metadata, int flags);
}
