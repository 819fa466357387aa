package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

/**
 * <p>Returns subscription settings on success or error type {@link ErrorType} in case of error</p>
 */
public interface SubscriptionSettingsCallback {
    /**
     *  Callback for success to fetch/set/clear subscription settings
     * @param model Model to fetch/set/clear
     * @param subscriptionSettings Current subscription settings
     */
    void success(SigModel model, SubscriptionSettings subscriptionSettings);

    /**
     * Callback for error to fetch/set/clear subscription settings
     * @param model      Model associated with callback
     * @param errorType  Type of error occurred when requested operation was called.
     *                   {@link ErrorType}
     */
    void error(SigModel model, ErrorType errorType);
}
