package com.belrinor.bluetoothmesh.adk.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings read once at initialization: the local vendor models and the sizing limits. A null
 * argument is replaced by an empty list or the default limits.
 */
public class BluetoothMeshConfiguration {

    private final List<LocalVendorModel> localVendorModels;
    private final BluetoothMeshConfigurationLimits limits;

    public BluetoothMeshConfiguration() {
        this(null, null);
    }

    public BluetoothMeshConfiguration(List<LocalVendorModel> localVendorModels) {
        this(localVendorModels, null);
    }

    public BluetoothMeshConfiguration(List<LocalVendorModel> localVendorModels, BluetoothMeshConfigurationLimits limits) {
        this.localVendorModels = localVendorModels != null ? localVendorModels : new ArrayList<LocalVendorModel>();
        this.limits = limits != null ? limits : new BluetoothMeshConfigurationLimits();
    }

    public List<LocalVendorModel> getLocalVendorModels() {
        return localVendorModels;
    }

    public BluetoothMeshConfigurationLimits getLimits() {
        return limits;
    }
}
