package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.Descriptor;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * <b>Description</b>
 * <p>
 * Sensor Descriptor Status value, reporting the sensor descriptors of a sensor.
 * </p>
 * <p>
 * see {@link SensorDescriptorsPrivate#descriptors} for structure
 * </p>
 *
 * @see SensorDescriptorsPrivate
 */
public class SensorDescriptors extends SensorDescriptorsPrivate implements ControlValueGetSensorModel {
    /**
     * Field Getter from {@link SensorDescriptorsPrivate}, as an unmodifiable view.
     */
    public Set<Descriptor> getDescriptors() {
        // Writes through the returned view throw UnsupportedOperationException, but later changes
        // to the underlying set still show through. A null set makes this call throw
        // NullPointerException.
        return Collections.unmodifiableSet(descriptors);
    }

    /**
     * Returns the models this value can be used with.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so the caller can modify it without touching other
        // results.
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
        // Always the client model, while the supported set also names the server.
        return ModelIdentifier.SensorClient;
    }
}
