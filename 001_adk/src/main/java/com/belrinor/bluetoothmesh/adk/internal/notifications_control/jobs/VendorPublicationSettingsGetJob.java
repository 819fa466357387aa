/*
 * Reads the publication settings of a vendor model and delivers them to a callback. accept routes
 * the job to the visitor's vendor notification handler. The reply arrives through handle, which
 * maps the response, or through timeout, which passes a TIMEOUT error. The model's stored settings
 * are not changed.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.PublicationSettingsMapper;
import com.belrinor.bluetoothmesh.adk.notification_control.VendorPublicationSettingsCallback;

public class VendorPublicationSettingsGetJob extends JobBase {

    private VendorModelImpl model;
    private VendorPublicationSettingsCallback callback;

    /**
     * Converts the response into the publication settings handed to success callbacks.
     */
    private PublicationSettingsMapper responseMapper = new PublicationSettingsMapper();

    public VendorModelImpl getModel() {
        return model;
    }

    public void setModel(VendorModelImpl model) {
        this.model = model;
    }

    public VendorPublicationSettingsCallback getCallback() {
        return callback;
    }

    public void setCallback(VendorPublicationSettingsCallback callback) {
        this.callback = callback;
    }

    void setResponseMapper(PublicationSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
    }

    public void handle(VendorNotificationRequest request, VendorNotificationResponse response, ErrorType error) {
        // Returns early when no callback is set, so neither the error nor the response is looked
        // at.
        if (callback == null)
            return;

        if (error != null) {
            callback.error(model, error);
        } else {
            // The response reaches the mapper only when error is null.
            callback.success(model, responseMapper.map(response));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getVendorNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // The null response is never mapped because the TIMEOUT error selects the error branch.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public VendorPublicationSettingsGetJob cloneVisitable() {
        // The clone copies only the callback and model; its mapper is a new default instance, and
        // any mapper set through setResponseMapper is lost.
        VendorPublicationSettingsGetJob clone = new VendorPublicationSettingsGetJob();
        clone.setCallback(callback);
        clone.setModel(model);
        return clone;
    }
}
