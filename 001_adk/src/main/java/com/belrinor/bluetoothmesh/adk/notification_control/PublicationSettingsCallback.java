/*
 * Callback handed to the deprecated SubscriptionControl publication-settings get, set and clear
 * calls, typed to a SIG model.
 */
package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

/**
 * Returns publication settings for certain callback.
 */
public interface PublicationSettingsCallback {
    /**
     * Receives the model and its publication settings.
     */
    void success(SigModel model, PublicationSettings publicationSettings);

    /**
     * Receives the model and the failure type.
     */
    void error(SigModel model, ErrorType errorType);
}
