/*
 * Holds the state a group-targeted sensor get job carries: the sensor model typed by T, the
 * GetGroupSensorStatusHandler that receives results from the group, and a SensorPropertiesGet
 * holder. Each value is stored by its setter and returned unchanged by its getter, with no
 * validation, so all three are null until set.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.GetGroupSensorStatusHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

/**
 * Base class for requesting group sensor get
 *
 * @apiNote Internal use only
 *
 */
public abstract class ControlGroupSensorGetJobBase<T extends ControlValueGetSensorModel> extends ControlGroupSensorJobBase {

    /**
     * Model to get
     */
    private T model;

    /**
     * Indicates handler for group sensor get
     */
    private GetGroupSensorStatusHandler handler;

    /**
     * Sensor properties get holder
     */
    private SensorPropertiesGet sensorPropertiesGet;

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public GetGroupSensorStatusHandler getHandler() {
        return handler;
    }

    /**
     * A later call replaces the earlier handler, because the job keeps only one.
     */
    public void setHandler(GetGroupSensorStatusHandler handler) {
        this.handler = handler;
    }

    public SensorPropertiesGet getSensorPropertiesGet() {
        return sensorPropertiesGet;
    }

    public void setSensorPropertiesGet(SensorPropertiesGet sensorPropertiesGet) {
        this.sensorPropertiesGet = sensorPropertiesGet;
    }
}
