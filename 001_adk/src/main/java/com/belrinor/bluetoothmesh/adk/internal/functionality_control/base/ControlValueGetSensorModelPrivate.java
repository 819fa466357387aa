package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

/**
 * Sensor get request that chooses the job reading it. Each call returns a new job with only its
 * type-specific fields set.
 */
public interface ControlValueGetSensorModelPrivate {

    ControlElementSensorGetJobBase provideElementJob();

    ControlGroupSensorGetJobBase provideGroupJob();

}
