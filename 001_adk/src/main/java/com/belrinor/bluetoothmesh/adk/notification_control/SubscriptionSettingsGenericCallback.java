package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

/**
 * Returns subscription settings on success or error type {@link ErrorType} in case of error
 */
public interface SubscriptionSettingsGenericCallback {

    /**
     *  Callback for success to fetch/set/clear subscription settings
     * @param model Model to fetch/set/clear
     * @param subscriptionSettings Current subscription settings
     */
    void success(Model model, SubscriptionSettings subscriptionSettings);

    /**
     * Callback for error to fetch/set/clear subscription settings
     * @param model Model associated with callback
     * @param errorType  Type of error occured when requested operation was called.
     */
    void error(Model model, ErrorType errorType);

}
