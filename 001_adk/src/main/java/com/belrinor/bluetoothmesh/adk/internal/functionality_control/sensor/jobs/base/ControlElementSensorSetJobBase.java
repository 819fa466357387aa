package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.SetElementSensorStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;

/**
 * Base implementation of Sensor set job that goes on element
 */
public abstract class ControlElementSensorSetJobBase<T extends ControlValueSetSensorSetupModel> extends ControlElementSensorJobBase {

    /**
     * Sensor managed by current job
     */
    private T model;

    /**
     * Callback to execute when operation is either success or error
     */
    private SetElementSensorStatusCallback callback;

    /**
     * Carries flags regarding transmitted message
     */
    private SensorMessageFlags flags;

    /**
     * Id of property to set
     */
    private int propertyId;

    // Getters and setters

    public T getModel() {
        // Holds a model of type T; it is null until setModel is called.
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public SetElementSensorStatusCallback getCallback() {
        return callback;
    }

    public void setCallback(SetElementSensorStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Flags have no default and stay null until setFlags is called.
     */
    public SensorMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SensorMessageFlags flags) {
        this.flags = flags;
    }

    /**
     * propertyId is a plain int, so it reads as 0 until setPropertyId is called.
     */
    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
