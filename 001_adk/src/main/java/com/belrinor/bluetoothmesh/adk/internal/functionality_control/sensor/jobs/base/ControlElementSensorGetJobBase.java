/*
 * Holds the state an element-targeted sensor get job carries: the sensor model typed by T, the
 * callback that receives the element's status, and a SensorPropertiesGet holder. It has no logic
 * of its own. Each value is stored by its setter and handed back unchanged by its getter, so all
 * three stay null until they are set.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementSensorStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

/**
 * Base class for requesting element sensor get
 *
 * @apiNote Internal use only
 *
 */
public abstract class ControlElementSensorGetJobBase<T extends ControlValueGetSensorModel> extends ControlElementSensorJobBase {

    /**
     * Model to get
     */
    private T model;

    /**
     * Indicates callback for element sensor get
     */
    private GetElementSensorStatusCallback callback;

    /**
     * Sensor properties get holder
     */
    private SensorPropertiesGet sensorPropertiesGet;

    /**
     * Returning T lets a subclass read its concrete model type without a cast.
     */
    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public GetElementSensorStatusCallback getCallback() {
        return callback;
    }

    public void setCallback(GetElementSensorStatusCallback callback) {
        this.callback = callback;
    }

    public SensorPropertiesGet getSensorPropertiesGet() {
        return sensorPropertiesGet;
    }

    public void setSensorPropertiesGet(SensorPropertiesGet sensorPropertiesGet) {
        this.sensorPropertiesGet = sensorPropertiesGet;
    }
}
