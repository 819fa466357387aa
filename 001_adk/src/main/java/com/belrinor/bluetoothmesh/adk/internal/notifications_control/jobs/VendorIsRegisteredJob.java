/*
 * Asks whether handlers are registered for a vendor model and passes the boolean answer to a
 * callback. accept sends the job to the visitor's vendor notification handler, and handle then
 * reports either the error or response.areHandlersRegistered(). No model state is changed here.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.notification_control.VendorIsRegisteredCallback;

public class VendorIsRegisteredJob extends JobBase {

    private VendorModelImpl model;
    private VendorIsRegisteredCallback callback;

    public VendorModelImpl getModel() {
        return model;
    }

    public void setModel(VendorModelImpl model) {
        this.model = model;
    }

    public VendorIsRegisteredCallback getCallback() {
        return callback;
    }

    public void setCallback(VendorIsRegisteredCallback callback) {
        this.callback = callback;
    }

    public void handle(VendorNotificationRequest request, VendorNotificationResponse response, ErrorType error) {
        // Without a callback there is nobody to inform, so the result is dropped.
        if (callback == null)
            return;

        if (error != null) {
            callback.error(model, error);
        } else {
            // On success the response must be non-null, since its flag is read directly.
            callback.success(model, response.areHandlersRegistered());
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getVendorNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // The response says handlers are not registered, but because an error is also passed,
        // handle takes the error branch and does not read it.
        VendorNotificationResponse response = new VendorNotificationResponse();
        response.setAreHandlersRegistered(false);
        handle(null, response, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public VendorIsRegisteredJob cloneVisitable() {
        // The clone shares the same callback and model objects.
        VendorIsRegisteredJob clone = new VendorIsRegisteredJob();
        clone.setCallback(callback);
        clone.setModel(model);
        return clone;
    }
}
