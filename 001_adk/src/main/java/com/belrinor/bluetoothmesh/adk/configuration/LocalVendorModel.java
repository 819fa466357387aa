/*
 * Describes a vendor model hosted locally. Its element index, company identifier and assigned
 * model identifier are fixed at construction, and creating one logs them at verbose level. Its
 * mutable state is optional vendor settings and the set of app keys bound to it.
 */
package com.belrinor.bluetoothmesh.adk.configuration;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;

import java.util.HashSet;
import java.util.Set;

public class LocalVendorModel {

    private static final String TAG = LocalVendorModel.class.getSimpleName();

    private final int indexOfElement;

    private final int companyIdentifier;
    private final int assignedModelIdentifier;

    private LocalVendorSettings localVendorSettings;

    private final Set<AppKey> bindedAppKeys = new HashSet<>();

    public LocalVendorModel(int indexOfElement, int companyIdentifier, int assignedModelIdentifier) {
        Logger.v(TAG, "LocalVendorModel: indexOfElement " + indexOfElement + " companyIdentifier " + companyIdentifier + " assignedModelIdentifier " + assignedModelIdentifier);
        this.indexOfElement = indexOfElement;
        this.companyIdentifier = companyIdentifier;
        this.assignedModelIdentifier = assignedModelIdentifier;
    }

    /**
     * The two-argument form places the model on element index 0.
     */
    public LocalVendorModel(int companyIdentifier, int assignedModelIdentifier) {
        this(0, companyIdentifier, assignedModelIdentifier);
    }

    public int getIndexOfElement() {
        return indexOfElement;
    }

    public int getCompanyIdentifier() {
        return companyIdentifier;
    }

    public int getAssignedModelIdentifier() {
        return assignedModelIdentifier;
    }

    public void setLocalVendorSettings(LocalVendorSettings localVendorSettings) {
        this.localVendorSettings = localVendorSettings;
    }

    /**
     * Clears the settings, so getLocalVendorSettings returns null until new settings are set.
     */
    public void removeLocalVendorSettings() {
        this.localVendorSettings = null;
    }

    /**
     * Backed by a HashSet, so adding a key that is already bound does nothing and removing an
     * absent key is a no-op; both depend on AppKey's equals and hashCode.
     */
    public void addBindedAppKey(AppKey appKey) {
        bindedAppKeys.add(appKey);
    }

    public void removeUnbindedAppKey(AppKey appKey) {
        bindedAppKeys.remove(appKey);
    }

    public LocalVendorSettings getLocalVendorSettings() {
        return localVendorSettings;
    }

    /**
     * Returns the internal set itself rather than a copy, so a caller that changes it changes this
     * model's bindings directly.
     */
    public Set<AppKey> getBindedAppKeys() {
        return bindedAppKeys;
    }
}
