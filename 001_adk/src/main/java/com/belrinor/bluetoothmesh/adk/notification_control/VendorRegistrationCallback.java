package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;

/**
 * Callback for registering vendor model
 */
public interface VendorRegistrationCallback {

    /**
     * Receives the result of registering for callback
     * @param model Model associated with callback
     */
    void success(VendorModel model);

    /**
     * Notifies about an error with registering for callback
     * @param model Model associated with callback
     * @param errorType Type of error that occurred with registering for callback
     */
    void error(VendorModel model, ErrorType errorType);
}
