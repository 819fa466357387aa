/*
 * Handles the result of adding a subscription to a SIG model. The visitor dispatches the job
 * through accept, and handle receives the outcome, with a timeout sent through handle as a TIMEOUT
 * error. On success, the subscription settings are added to the model's settings before one
 * callback is notified, the generic callback taking priority.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.SubscriptionSettingsMapper;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

public class SubscriptionSettingsAddJob extends JobBase {

    private ModelImpl model;
    private SubscriptionSettings settings;
    private SubscriptionSettingsCallback callback;
    private SubscriptionSettingsGenericCallback genericCallback;
    /**
     * Maps the response to what the success callbacks receive. The package-private setter can swap
     * it.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    public ModelImpl getModel() {
        return model;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public SubscriptionSettings getSettings() {
        return settings;
    }

    public void setSettings(SubscriptionSettings settings) {
        this.settings = settings;
    }

    public SubscriptionSettingsCallback getCallback() {
        return callback;
    }

    public void setCallback(SubscriptionSettingsCallback callback) {
        this.callback = callback;
    }

    public SubscriptionSettingsGenericCallback getGenericCallback() {
        return genericCallback;
    }

    public void setGenericCallback(SubscriptionSettingsGenericCallback genericCallback) {
        this.genericCallback = genericCallback;
    }

    void setResponseMapper(SubscriptionSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
    }

    public void handle(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
        // The subscription is recorded locally only when there is no error. Because this runs
        // before the callbacks, they see the updated model.
        if (error == null) {
            // The request's settings object is what gets added, not anything read from the
            // response.
            model.getModelSettings().addSubscription(settings);
        }

        // When both callbacks are set, only genericCallback is called.
        if (genericCallback != null) {
            if (error != null) {
                genericCallback.error(model, error);
            } else {
                genericCallback.success(model, responseMapper.map(response));
            }
        } else if (callback != null) {
            if (error != null) {
                // The cast to SigModel requires the model to be a SIG model, or it throws
                // ClassCastException.
                callback.error((SigModel)model, error);
            } else {
                callback.success((SigModel)model, responseMapper.map(response));
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // With an error and a null response, the subscription is not added and only the error
        // callback fires.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public SubscriptionSettingsAddJob cloneVisitable() {
        // The clone shares the model, settings and callbacks, but a custom response mapper is not
        // copied.
        SubscriptionSettingsAddJob clone = new SubscriptionSettingsAddJob();
        clone.setModel(model);
        clone.setSettings(settings);
        clone.setCallback(callback);
        clone.setGenericCallback(genericCallback);
        return clone;
    }

    @Override
    public boolean shouldTimeout() {
        // Always false, so the job reports that it should not time out.
        return false;
    }
}
