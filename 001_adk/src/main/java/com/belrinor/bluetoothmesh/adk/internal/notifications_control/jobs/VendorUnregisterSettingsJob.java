/*
 * Unregisters a vendor model's handlers and reports the outcome. accept dispatches the job to the
 * visitor's vendor notification handler. handle, or timeout with a TIMEOUT error, then calls the
 * callback's error or success method. No settings are carried and no model state is changed.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.notification_control.VendorRegistrationCallback;

public class VendorUnregisterSettingsJob extends JobBase {

    private VendorModelImpl model;
    /**
     * Uses the same callback type as the registration job, so one implementation can serve both;
     * success passes only the model.
     */
    private VendorRegistrationCallback callback;

    public VendorModelImpl getModel() {
        return model;
    }

    public void setModel(VendorModelImpl model) {
        this.model = model;
    }

    public VendorRegistrationCallback getCallback() {
        return callback;
    }

    public void setCallback(VendorRegistrationCallback callback) {
        this.callback = callback;
    }

    public void handle(VendorNotificationRequest request, VendorNotificationResponse response, ErrorType error) {
        // Returns early when no callback is set, so the outcome is dropped.
        if (callback == null)
            return;

        if (error != null) {
            callback.error(model, error);
        } else {
            // The response is not inspected; a null error alone counts as success.
            callback.success(model);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getVendorNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Sends the TIMEOUT error with no response, which handle does not need.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public VendorUnregisterSettingsJob cloneVisitable() {
        // Copies only the callback and model, both by reference.
        VendorUnregisterSettingsJob clone = new VendorUnregisterSettingsJob();
        clone.setCallback(callback);
        clone.setModel(model);
        return clone;
    }
}
