package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

/**
 * Holds the raw data of a sensor column status response.
 */
public class SensorColumnStatusPrivate implements ControlValueGetSensorModelPrivate {

    /**
     * Raw payload of the last status, null until a status has been stored.
     */
    protected byte[] data;

    /**
     * Keeps the array itself, not a copy.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetColumnStatusJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetColumnStatusJob();
    }
}
