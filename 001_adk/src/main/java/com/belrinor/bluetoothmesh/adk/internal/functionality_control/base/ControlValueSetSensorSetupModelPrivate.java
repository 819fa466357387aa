package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

/**
 * Sensor setup request that chooses the job sending it. Each call returns a new job holding the
 * request's property id, payload and flags.
 */
public interface ControlValueSetSensorSetupModelPrivate {

    ControlElementSensorSetJobBase provideElementJob();

    ControlGroupSensorSetJobBase provideGroupJob();

}
