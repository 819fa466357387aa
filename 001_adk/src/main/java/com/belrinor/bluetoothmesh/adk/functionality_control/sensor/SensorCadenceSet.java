package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorCadenceSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>Description</b>
 * <p>
 * Sensor Cadence Set value, sent from a Sensor Client to a Sensor Setup Server.
 * </p>
 * <b>Parameters</b>
 * <li>
 * 1. fastCadencePeriodDivisor - the sensor fast cadence period divisor
 * <li>
 * 2. statusTriggerType - the unit used to represent the Status Trigger Delta values
 * <li>
 * 3. statusTriggerDeltaDown - raw value in the units defined by the Status Trigger Type field
 * <li>
 * 4. statusTriggerDeltaUp - raw value in the units defined by the Status Trigger Type field
 * <li>
 * 5. statusMinInterval - the minimum interval between two consecutive Status messages
 * <li>
 * 6. fastCadenceLow - the low value for the fast cadence range
 * <li>
 * 7. fastCadenceHigh - the high value for the fast cadence range
 *
 * @see SensorCadenceSetPrivate
 */

public class SensorCadenceSet extends SensorCadenceSetPrivate implements ControlValueSetSensorSetupModel {
    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public SensorMessageFlags getSensorMessageFlags() {
        // The flags object is returned as stored; this class keeps no separate copy of it.
        return sensorMessageFlags;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setSensorMessageFlags(SensorMessageFlags sensorMessageFlags) {
        // The reference is stored as given; no null check is made here.
        this.sensorMessageFlags = sensorMessageFlags;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public int getSensorPropertyID() {
        return sensorPropertyID;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setSensorPropertyID(int sensorPropertyID) {
        // Any int is kept as given; no range check is done on the property ID here.
        this.sensorPropertyID = sensorPropertyID;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public int getFastCadencePeriodDivisor() {
        return fastCadencePeriodDivisor;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setFastCadencePeriodDivisor(int fastCadencePeriodDivisor) {
        // Kept as given, with no check that the divisor lies in any range.
        this.fastCadencePeriodDivisor = fastCadencePeriodDivisor;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public StatusTriggerType getStatusTriggerType() {
        return statusTriggerType;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setStatusTriggerType(StatusTriggerType statusTriggerType) {
        // Both delta arrays are read in the units this type names, so changing the type without
        // updating the deltas changes what those bytes mean.
        this.statusTriggerType = statusTriggerType;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public byte[] getStatusTriggerDeltaDown() {
        return statusTriggerDeltaDown;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setStatusTriggerDeltaDown(byte[] statusTriggerDeltaDown) {
        // The array is stored by reference, so later writes to it by the caller change this value
        // before it is sent.
        this.statusTriggerDeltaDown = statusTriggerDeltaDown;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public byte[] getStatusTriggerDeltaUp() {
        return statusTriggerDeltaUp;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setStatusTriggerDeltaUp(byte[] statusTriggerDeltaUp) {
        // Like the down delta, this is stored by reference and read in the units of the status
        // trigger type.
        this.statusTriggerDeltaUp = statusTriggerDeltaUp;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public int getStatusMinInterval() {
        return statusMinInterval;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setStatusMinInterval(int statusMinInterval) {
        // Kept as given, with no range check.
        this.statusMinInterval = statusMinInterval;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public byte[] getFastCadenceLow() {
        return fastCadenceLow;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setFastCadenceLow(byte[] fastCadenceLow) {
        // Stored by reference; low and high are never compared here, so their order is left to the
        // caller.
        this.fastCadenceLow = fastCadenceLow;
    }

    /**
     * Field Getter from {@link SensorCadenceSetPrivate}.
     */
    public byte[] getFastCadenceHigh() {
        return fastCadenceHigh;
    }

    /**
     * Field Setter for {@link SensorCadenceSetPrivate}.
     */
    public void setFastCadenceHigh(byte[] fastCadenceHigh) {
        // Stored by reference, like the low bound.
        this.fastCadenceHigh = fastCadenceHigh;
    }

    /**
     * Returns the models this value can be used with.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller may change the result without affecting
        // other callers.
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
        // Always the client model, even though the supported set also lists the setup server.
        return ModelIdentifier.SensorClient;
    }
}
