package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;

/**
 * Callback result from checking if vendor model is registered
 */
public interface VendorIsRegisteredCallback {

    /**
     * Result of checking if vendor model is registered
     * @param model Model associated with registration status
     * @param status True if registered, False otherwise
     */
    void success(VendorModel model, boolean status);

    /**
     * Notifies about an error when trying to check the vendor model registration status
     * @param model Model associated with callback
     * @param errorType Type of error occurred.
     */
    void error(VendorModel model, ErrorType errorType);
}
