/*
 * Wraps a Sensor Settings Status value: it exposes the inherited setting Property ID array and
 * names the Sensor Client and Sensor Setup Server as the models it works with.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingsStatusPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>Description</b>
 * <p>
 * Sensor Settings Status value, listing the setting Property IDs of a sensor.
 * </p>
 *
 * @see SensorSettingsStatusPrivate
 */
public class SensorSettingsStatus extends SensorSettingsStatusPrivate implements ControlValueGetSensorModel {
    /**
     * Returns the inherited array itself rather than a copy, so a caller that writes into it
     * changes this value.
     */
    public Integer[] getSensorSettingsPropertyIDs() {
        return sensorSettingsPropertyIDs;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller may change the result without affecting
        // later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SensorClient);
        modelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // Only the client model is reported here, though the supported set also holds the setup
        // server.
        return ModelIdentifier.SensorClient;
    }
}
