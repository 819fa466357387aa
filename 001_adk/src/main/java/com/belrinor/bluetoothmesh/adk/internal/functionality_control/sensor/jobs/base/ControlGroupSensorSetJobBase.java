package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.SetGroupSensorStatusHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;

/**
 * Base implementation of Sensor set job that goes on group
 */
public abstract class ControlGroupSensorSetJobBase<T extends ControlValueSetSensorSetupModel> extends ControlGroupSensorJobBase {

    /**
     * Sensor managed by current job
     */
    private T model;

    /**
     * Callback to execute when operation is either success or error
     */
    private SetGroupSensorStatusHandler handler;

    /**
     * Carries flags regarding transmitted message
     */
    private SensorMessageFlags flags;

    /**
     * Id of property to set
     */
    private int propertyId;

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    /**
     * ControlGroupSensorSetSettingJob calls this handler on every outcome, so it must be set
     * before a result or timeout arrives.
     */
    public SetGroupSensorStatusHandler getHandler() {
        return handler;
    }

    public void setHandler(SetGroupSensorStatusHandler handler) {
        this.handler = handler;
    }

    /**
     * The acknowledge-required flag read from here decides whether an empty result counts as
     * success or as an UNKNOWN error.
     */
    public SensorMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SensorMessageFlags flags) {
        this.flags = flags;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
