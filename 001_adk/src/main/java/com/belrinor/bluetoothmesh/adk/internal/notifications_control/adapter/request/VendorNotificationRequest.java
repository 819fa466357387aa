/*
 * Holds the inputs of vendor-model notification work in one value object. It has two families of
 * constructors. The job-based ones always take the remote vendor model from the job, and only the
 * register job adds opcodes and a callback. The LocalVendorModel ones are for a model on the local
 * device, and with settings they also store opcodes and a message handler. Any field a constructor
 * does not set stays null. equals and hashCode cover every field, so the object can be compared or
 * used as a key.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorIsRegisteredJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorPublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorRegisterSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorUnregisterSettingsJob;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettingsMessageHandler;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorSettingsCallback;

import java.util.Arrays;
import java.util.Objects;

public class VendorNotificationRequest {

    /**
     * Set only by the job-based constructors; it is null for requests about a local model.
     */
    private VendorModelImpl vendorModel;
    /**
     * Set only by the register job and the local-settings constructor; it is null everywhere else.
     */
    private byte[] opCodes;
    private VendorSettingsCallback vendorCallback;
    private LocalVendorModel localVendorModel;
    private LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler;

    public VendorNotificationRequest(VendorIsRegisteredJob job) {
        this.vendorModel = job.getModel();
    }

    public VendorNotificationRequest(VendorPublicationSettingsGetJob job) {
        this.vendorModel = job.getModel();
    }

    public VendorNotificationRequest(VendorRegisterSettingsJob job) {
        this.vendorModel = job.getModel();
        this.opCodes = job.getSettings().getOpCodes();
        this.vendorCallback = job.getSettings().getVendorCallback();
    }

    public VendorNotificationRequest(VendorUnregisterSettingsJob job) {
        this.vendorModel = job.getModel();
    }

    public VendorNotificationRequest(LocalVendorModel localVendorModel) {
        this.localVendorModel = localVendorModel;
    }

    /**
     * Delegates to the single-argument constructor so that localVendorModel is set before the
     * settings fields are copied.
     */
    public VendorNotificationRequest(LocalVendorModel localVendorModel, LocalVendorSettings settings) {
        this(localVendorModel);
        this.opCodes = settings.getOpCodes();
        this.localVendorSettingsMessageHandler = settings.getLocalVendorSettingsMessageHandler();
    }

    public VendorModelImpl getVendorModel() {
        return vendorModel;
    }

    public byte[] getOpCodes() {
        return opCodes;
    }

    public VendorSettingsCallback getVendorCallback() {
        return vendorCallback;
    }

    public LocalVendorSettingsMessageHandler getLocalVendorSettingsMessageHandler() {
        return localVendorSettingsMessageHandler;
    }

    public LocalVendorModel getLocalVendorModel() {
        return localVendorModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VendorNotificationRequest that = (VendorNotificationRequest) o;
        // opCodes is compared with Arrays.equals, so two requests with byte arrays of equal
        // content are equal even when the arrays are different objects.
        return Objects.equals(vendorModel, that.vendorModel) &&
                Arrays.equals(opCodes, that.opCodes) &&
                Objects.equals(vendorCallback, that.vendorCallback) &&
                Objects.equals(localVendorModel, that.localVendorModel) &&
                Objects.equals(localVendorSettingsMessageHandler, that.localVendorSettingsMessageHandler);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(vendorModel, vendorCallback, localVendorModel, localVendorSettingsMessageHandler);
        // The array's content hash is mixed in separately, because Objects.hash would use the
        // array's identity hash and break the contract with equals.
        result = 31 * result + Arrays.hashCode(opCodes);
        return result;
    }
}
