package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

/**
 * Holds the values for a Sensor Setting Set and hands them to the element and group jobs that
 * send it.
 */
public class SensorSettingSetPrivate implements ControlValueSetSensorSetupModelPrivate {

    /**
     * Identifies a property according to the Bluetooth Mesh Property Registry
     */
    protected int sensorPropertyID;

    protected SensorMessageFlags sensorMessageFlags = new SensorMessageFlags();

    /**
     * Identifies the setting within the sensor
     */
    protected int settingPropertyID;

    /**
     * Raw value of the setting
     */
    protected byte[] settingRaw;

    @Override
    public ControlElementSensorSetJobBase provideElementJob() {
        ControlElementSensorSetSettingJob job = new ControlElementSensorSetSettingJob();
        job.setPropertyId(sensorPropertyID);
        job.setSettingPropertyId(settingPropertyID);
        job.setData(settingRaw);
        job.setFlags(sensorMessageFlags);
        return job;
    }

    @Override
    public ControlGroupSensorSetJobBase provideGroupJob() {
        ControlGroupSensorSetSettingJob job = new ControlGroupSensorSetSettingJob();
        job.setPropertyId(sensorPropertyID);
        job.setSettingPropertyId(settingPropertyID);
        job.setData(settingRaw);
        job.setFlags(sensorMessageFlags);
        return job;
    }
}
