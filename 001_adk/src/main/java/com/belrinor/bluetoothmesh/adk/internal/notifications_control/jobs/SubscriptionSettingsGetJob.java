/*
 * Represents a request to read a SIG model's subscriptions and routes the reply to the caller. It
 * is dispatched through accept to the flow-control visitor's SIG notification handler. The result
 * returns through handle, or through timeout, which injects a TIMEOUT error. Unlike the clear,
 * remove and set jobs, handle leaves the model's stored settings untouched and only reports the
 * mapped response set, preferring the generic callback over the typed one.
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

public class SubscriptionSettingsGetJob extends JobBase {

    private ModelImpl model;

    private SubscriptionSettingsSetCallback callback;
    private SubscriptionSettingsSetGenericCallback genericCallback;

    /**
     * Maps the response into the set of subscriptions delivered on success.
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
     * Returns false; timeout() stays callable and reports a TIMEOUT error through handle.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }

    /**
     * The error decides the branch: non-null goes to error(), null maps the response with
     * mapAsSet; the request is ignored. When both callbacks are set only the generic one hears the
     * result, and when neither is set the call does nothing.
     */
    public void handle(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {

        if (genericCallback != null) {
            if (error != null) {
                genericCallback.error(model, error);
            } else {
                genericCallback.success(model, responseMapper.mapAsSet(response));
            }
        } else if (callback != null) {
            if (error != null) {
                // Casting to SigModel assumes the stored ModelImpl is one; otherwise it throws
                // ClassCastException.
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
        // The null response is never mapped, because the non-null error selects the error branch.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public SubscriptionSettingsGetJob cloneVisitable() {
        // Copies only the model and callbacks; the clone's mapper reverts to a new default
        // instance.
        SubscriptionSettingsGetJob clone = new SubscriptionSettingsGetJob();
        clone.setModel(model);
        clone.setCallback(callback);
        clone.setGenericCallback(genericCallback);
        return clone;
    }
}
