package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.VendorNotificationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * <p>Class used for registering vendor model on device side as a "server".</p>
 * <p>Provides methods to manage registration process of vendor model. Setting the settings has the same meaning as registering the model on the opcode level.</p>
 */
public class LocalVendorRegistrator {

    /**
     * Stays null after the package-private constructor until setLocalVendorModel is called.
     * registerSettings and unregister dereference it after the adapter call.
     */
    private LocalVendorModel localVendorModel;

    /**
     * <p>Package-private constructor; the model reference is set later through {@link #setLocalVendorModel(LocalVendorModel)}.</p>
     */
    LocalVendorRegistrator() {  }

    public VendorNotificationControlAdapter getAdapter() {
        // Fetches the shared adapter on every call instead of caching it.
        return VendorNotificationControlAdapter.getInstance();
    }

    /**
     *<p>
     * Sets up reference to localVendorModel.
     * </p>
     * @param localVendorModel {@link LocalVendorModel}
     */
    void setLocalVendorModel(LocalVendorModel localVendorModel) {
        this.localVendorModel = localVendorModel;
    }

    public LocalVendorRegistrator(LocalVendorModel localVendorModel) {
        this.localVendorModel = localVendorModel;
    }

    /**
     * Checks if any handler is already registered for a particular vendor model.
     * @return boolean
     * @throws ApiException if the call fails
     */
    public boolean isRegistered() throws ApiException {
        VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel);
        // The answer comes from the adapter, not from the settings stored in localVendorModel.
        return getAdapter().isRegistered(request).areHandlersRegistered();
    }

    /**
     * <p>Registers settings for this particular vendor model and stores them in the local vendor model.</p>
     * @param settings settings to be registered
     * @throws ApiException if the call fails
     */
    public void registerSettings(LocalVendorSettings settings) throws ApiException {
        VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel, settings);
        // The adapter call runs first. If it throws ApiException, the settings are not stored, so
        // the local model records only settings that registered.
        getAdapter().registerSettings(request);
        localVendorModel.setLocalVendorSettings(settings);
    }

    /**
     * Unregisters handler for a particular vendor model and removes its settings from the local vendor model.
     * @throws ApiException if the call fails
     */
    public void unregister() throws ApiException {
        VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel);
        // If unregistering throws ApiException, the stored settings are kept.
        getAdapter().unregisterSettings(request);
        localVendorModel.removeLocalVendorSettings();
    }
}
