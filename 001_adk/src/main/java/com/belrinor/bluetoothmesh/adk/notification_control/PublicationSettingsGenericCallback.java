/*
 * Callback handed to the current SubscriptionControl publication-settings calls; its Model
 * parameter fits both SIG and vendor models.
 */
package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

/**
 * Returns publication settings for certain callback.
 */
public interface PublicationSettingsGenericCallback {
    /**
     * Receives the model and its publication settings.
     */
    void success(Model model, PublicationSettings publicationSettings);

    /**
     * Receives the model and the failure type.
     */
    void error(Model model, ErrorType errorType);
}
