package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorStatusPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>Description</b>
 * <p>
 * Sensor Status value, reported by a Sensor Server with sensor data.
 * </p>
 * <b>Parameters</b>
 * <li>
 * 1. data - raw sensor data
 *
 * @see SensorStatusPrivate#data
 */
public class SensorStatus extends SensorStatusPrivate implements ControlValueGetSensorModel {
    /**
     * Field Getter from {@link SensorStatusPrivate}.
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
        modelIdentifiers.add(ModelIdentifier.SensorServer);
        return modelIdentifiers;
    }

    /**
     * Returns the model identifier of this value.
     */
    @Override
    public ModelIdentifier getModelIdentifier() {
        // Always the client model, though the supported set also names the server.
        return ModelIdentifier.SensorClient;
    }
}
