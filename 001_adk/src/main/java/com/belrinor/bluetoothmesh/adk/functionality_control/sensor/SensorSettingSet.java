package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>Description</b>
 * <p>
 * Sensor Setting Set value, sent from a Sensor Client to a Sensor Setup Server.
 * </p>
 * <b>Parameters</b>
 * <li>
 * 1. sensorPropertyID - Property ID which identifies a sensor on an Element
 * <li>
 * 2. settingPropertyID - Property ID which identifies a setting within a sensor
 * <li>
 * 3. settingRaw - raw value for the setting
 *
 * @see SensorSettingSetPrivate
 */

public class SensorSettingSet extends SensorSettingSetPrivate implements ControlValueSetSensorSetupModel {
    /**
     * Field Getter from {@link SensorSettingSetPrivate}.
     */
    public SensorMessageFlags getSensorMessageFlags() {
        return sensorMessageFlags;
    }

    /**
     * Field Setter for {@link SensorSettingSetPrivate}.
     */
    public void setSensorMessageFlags(SensorMessageFlags sensorMessageFlags) {
        // The reference is stored as given; no null check is made here.
        this.sensorMessageFlags = sensorMessageFlags;
    }

    /**
     * Field Getter from {@link SensorSettingSetPrivate}.
     */
    public int getSensorPropertyID() {
        return sensorPropertyID;
    }

    /**
     * Field Setter for {@link SensorSettingSetPrivate}.
     */
    public void setSensorPropertyID(int sensorPropertyID) {
        // Kept as given, with no range check on the sensor property ID.
        this.sensorPropertyID = sensorPropertyID;
    }

    /**
     * Field Getter from {@link SensorSettingSetPrivate}.
     */
    public int getSettingPropertyID() {
        return settingPropertyID;
    }

    /**
     * Field Setter for {@link SensorSettingSetPrivate}.
     */
    public void setSettingPropertyID(int settingPropertyID) {
        // Kept as given; nothing here ties it to the sensor property ID.
        this.settingPropertyID = settingPropertyID;
    }

    /**
     * Field Getter from {@link SensorSettingSetPrivate}.
     */
    public byte[] getSettingRaw() {
        return settingRaw;
    }

    /**
     * Field Setter for {@link SensorSettingSetPrivate}.
     */
    public void setSettingRaw(byte[] settingRaw) {
        // Stored by reference, so later writes to the array by the caller change the value that is
        // sent.
        this.settingRaw = settingRaw;
    }

    /**
     * Returns the models this value can be used with.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so callers may change it without affecting other
        // callers.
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
        // Always the client model, though the supported set also lists the setup server.
        return ModelIdentifier.SensorClient;
    }
}
