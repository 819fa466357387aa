/*
 * Delivers whether a vendor model is registered, or an error type on failure.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.ErrorType;

public interface VendorModelIsRegisteredCallback {
    void success(VendorModel model, boolean isModelRegistered);

    void error(VendorModel model, ErrorType errorType);
}
