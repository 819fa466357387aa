package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

/**
 * Callback result from trying to get vendor model publication settings
 */
public interface VendorPublicationSettingsCallback {

    /**
     * Result of getting vendor model publication settings
     * @param model Model associated with the publication settings
     * @param publicationSettings Result of getting publication settings
     */
    void success(VendorModel model, PublicationSettings publicationSettings);

    /**
     * Notifies about an error while trying to get publication settings
     * @param model Model associated with callback
     * @param errorType Type of error occurred when trying to get publication settings
     */
    void error(VendorModel model, ErrorType errorType);
}
