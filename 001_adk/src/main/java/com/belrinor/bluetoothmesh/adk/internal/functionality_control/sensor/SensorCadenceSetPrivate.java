package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.StatusTriggerType;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

/**
 * Holds the values for a Sensor Cadence Set and turns them into the raw payload that element and
 * group jobs send.
 */
public class SensorCadenceSetPrivate implements ControlValueSetSensorSetupModelPrivate {

    /**
     * Identifies a property according to the Bluetooth Mesh Property Registry
     */
    protected int sensorPropertyID;

    protected SensorMessageFlags sensorMessageFlags = new SensorMessageFlags();

    /**
     * Divisor for the Publish Period
     */
    protected int fastCadencePeriodDivisor;

    /**
     * Format of the Status Trigger Delta values
     */
    protected StatusTriggerType statusTriggerType;

    /**
     * Delta of a decreasing measured value that triggers a status message
     */
    protected byte[] statusTriggerDeltaDown;

    /**
     * Delta of an increasing measured value that triggers a status message
     */
    protected byte[] statusTriggerDeltaUp;

    /**
     * Minimum interval between two consecutive status messages
     */
    protected int statusMinInterval;

    /**
     * Low value of the fast cadence range
     */
    protected byte[] fastCadenceLow;

    /**
     * High value of the fast cadence range
     */
    protected byte[] fastCadenceHigh;

    /**
     * The fields are joined in the order they go on the wire: flags byte, trigger delta down,
     * trigger delta up, one byte of minimum interval, fast cadence low, then fast cadence high.
     */
    private byte[] createRawData() {
        return Utils.joinByteArrays(
                new byte[]{(byte) (fastCadencePeriodDivisor << 1 | statusTriggerType.ordinal())},
                statusTriggerDeltaDown,
                statusTriggerDeltaUp,
                new byte[]{(byte) statusMinInterval},
                fastCadenceLow,
                fastCadenceHigh
        );
    }

    @Override
    public ControlElementSensorSetJobBase provideElementJob() {
        ControlElementSensorSetCadenceJob job = new ControlElementSensorSetCadenceJob();
        job.setPropertyId(sensorPropertyID);
        // The payload reflects the field values at the moment the job is created.
        job.setData(createRawData());
        job.setFlags(sensorMessageFlags);
        return job;
    }

    @Override
    public ControlGroupSensorSetJobBase provideGroupJob() {
        ControlGroupSensorSetCadenceJob job = new ControlGroupSensorSetCadenceJob();
        job.setPropertyId(sensorPropertyID);
        job.setData(createRawData());
        job.setFlags(sensorMessageFlags);
        return job;
    }

}
