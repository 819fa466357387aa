/*
 * Represents removing one subscription entry from a SIG model and handles the outcome. Callers set
 * the model, the SubscriptionSettings to remove and a callback, and the job then goes through
 * accept to the visitor's SIG notification handler. When handle runs without an error, it removes
 * those settings from the model's local settings and then reports a single mapped result, choosing
 * the generic callback over the typed one. On an error or a timeout it only reports the error.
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

public class SubscriptionSettingsRemoveJob extends JobBase {

    private ModelImpl model;
    /**
     * Entry to remove from the model's local settings on success; any clone shares this same
     * object.
     */
    private SubscriptionSettings settings;

    private SubscriptionSettingsCallback callback;
    private SubscriptionSettingsGenericCallback genericCallback;

    /**
     * Uses map rather than mapAsSet, so callbacks receive a single settings value, not a set.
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

    /**
     * Returns false; an explicit timeout() call still reports a TIMEOUT error through handle.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }

    public void handle(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {

        // The local removal runs only on success and comes before the callback, so a failed or
        // timed-out request leaves the stored subscriptions as they were.
        if (error == null) {
            model.getModelSettings().removeSubscription(settings);
        }

        // The generic callback wins when both are set; if neither is set, the removal still takes
        // effect silently.
        if (genericCallback != null) {
            if (error != null) {
                genericCallback.error(model, error);
            } else {
                genericCallback.success(model, responseMapper.map(response));
            }
        } else if (callback != null) {
            if (error != null) {
                // The SigModel cast throws ClassCastException if the model is not a SigModel.
                callback.error((SigModel) model, error);
            } else {
                callback.success((SigModel) model, responseMapper.map(response));
            }

        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // The null response is safe, since the error branch never maps it.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public SubscriptionSettingsRemoveJob cloneVisitable() {
        // Model, settings and callbacks are shared with the clone, but the mapper is a fresh
        // default one.
        SubscriptionSettingsRemoveJob clone = new SubscriptionSettingsRemoveJob();
        clone.setModel(model);
        clone.setSettings(settings);
        clone.setCallback(callback);
        clone.setGenericCallback(genericCallback);
        return clone;
    }
}
