/*
 * Registers settings for a vendor model and reports whether that worked. The job carries the
 * model, a VendorRegistrationSettings value and a callback. accept hands it to the visitor's
 * vendor notification handler, and handle or timeout finishes it. Success carries no payload: the
 * callback gets only the model.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.notification_control.VendorRegistrationCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorRegistrationSettings;

public class VendorRegisterSettingsJob extends JobBase {

    private VendorModelImpl model;
    /**
     * Exposed by getSettings and copied by cloneVisitable; handle itself does not read it.
     */
    private VendorRegistrationSettings settings;
    private VendorRegistrationCallback callback;

    public VendorModelImpl getModel() {
        return model;
    }

    public void setModel(VendorModelImpl model) {
        this.model = model;
    }

    public VendorRegistrationSettings getSettings() {
        return settings;
    }

    public void setSettings(VendorRegistrationSettings settings) {
        this.settings = settings;
    }

    public VendorRegistrationCallback getCallback() {
        return callback;
    }

    public void setCallback(VendorRegistrationCallback callback) {
        this.callback = callback;
    }

    public void handle(VendorNotificationRequest request, VendorNotificationResponse response, ErrorType error) {
        // With no callback set, completion has no effect.
        if (callback == null)
            return;

        if (error != null) {
            callback.error(model, error);
        } else {
            // The response is ignored; success depends only on error being null.
            callback.success(model);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getVendorNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A null response is enough, since handle never reads it.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public VendorRegisterSettingsJob cloneVisitable() {
        // Callback, model and settings are shared with the clone, not copied.
        VendorRegisterSettingsJob clone = new VendorRegisterSettingsJob();
        clone.setCallback(callback);
        clone.setModel(model);
        clone.setSettings(settings);
        return clone;
    }
}
