/*
 * Represents a request to clear all subscriptions of a SIG model, and holds what to do when its
 * reply or error arrives. The flow-control visitor dispatches the job through accept. Completion
 * comes back through handle, or through timeout, which sends a TIMEOUT error down the same path.
 * On success handle first clears the model's locally stored subscriptions, then reports the mapped
 * response set to one callback, preferring the generic one. cloneVisitable yields a copy that
 * shares the same model and callbacks.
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
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetGenericCallback;

public class SubscriptionSettingsClearJob extends JobBase {

    /**
     * Target model: handle both edits its settings and passes it to the callbacks, so it must be
     * set before a reply arrives.
     */
    private ModelImpl model;

    private SubscriptionSettingsSetCallback callback;
    private SubscriptionSettingsSetGenericCallback genericCallback;

    /**
     * Turns the response into the set passed on success; only code in this package can replace it,
     * through setResponseMapper.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    public ModelImpl getModel() {
        return model;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public SubscriptionSettingsSetCallback getCallback() {
        return callback;
    }

    public void setCallback(SubscriptionSettingsSetCallback callback) {
        this.callback = callback;
    }

    public SubscriptionSettingsSetGenericCallback getGenericCallback() {
        return genericCallback;
    }

    public void setGenericCallback(SubscriptionSettingsSetGenericCallback genericCallback) {
        this.genericCallback = genericCallback;
    }

    void setResponseMapper(SubscriptionSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
    }

    /**
     * Reports false, so the job asks not to be timed out; timeout() still delivers a TIMEOUT error
     * through handle if it is called.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }

    /**
     * A null error means success; the request argument is never read.
     */
    public void handle(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {

        // Local settings are cleared only on success and before any callback fires, so a success
        // callback already sees the emptied subscriptions.
        if (error == null) {
            model.getModelSettings().clearSubscriptions();
        }

        // If both callbacks are set, only the generic one is notified; if neither is set, the
        // local clear still happens but nobody is told.
        if (genericCallback != null) {
            if (error != null) {
                genericCallback.error(model, error);
            } else {
                genericCallback.success(model, responseMapper.mapAsSet(response));
            }
        } else if (callback != null) {
            if (error != null) {
                // The cast to SigModel throws ClassCastException if the stored ModelImpl is not a
                // SigModel.
                callback.error((SigModel) model, error);
            } else {
                callback.success((SigModel) model, responseMapper.mapAsSet(response));
            }

        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Passing a null response is harmless here because a non-null error keeps mapAsSet from
        // being called.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public SubscriptionSettingsClearJob cloneVisitable() {
        // The clone gets a fresh default mapper, so a mapper set through setResponseMapper is not
        // carried over.
        SubscriptionSettingsClearJob clone = new SubscriptionSettingsClearJob();
        clone.setModel(model);
        clone.setCallback(callback);
        clone.setGenericCallback(genericCallback);
        return clone;
    }
}
