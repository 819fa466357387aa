package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>Description</b>
 * <p>
 * Sensor Setting Status value, indicating the value of a requested setting of a sensor.
 * </p>
 * <p>
 * <b>Parameters</b>
 * <li>
 * 1. data - the sensor setting data
 * </p>
 *
 * @see SensorSettingStatusPrivate
 */

public class SensorSettingStatus extends SensorSettingStatusPrivate implements ControlValueGetSensorModel {
    /**
     * Field Getter from {@link SensorSettingStatusPrivate}.
     */
    public byte[] getData() {
        // Returns the stored array itself, so writes by the caller change this status object.
        return data;
    }

    /**
     * Returns the models this value can be used with.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so the caller may modify it freely.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SensorClient);
        modelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return modelIdentifiers;
    }

    /**
     * Returns the model identifier of this value.
     */
    @Override
    public ModelIdentifier getModelIdentifier() {
        // Always the client model, though the supported set also names the setup server.
        return ModelIdentifier.SensorClient;
    }
}
