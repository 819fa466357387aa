/*
 * Reads the list of setting property IDs out of a sensor settings reply. The get jobs it supplies
 * send the request, and the element job then calls parseSettingsStatusFrom, which decodes each
 * two-byte entry with Utils.convertUint16ToInt into sensorSettingsPropertyIDs.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class SensorSettingsStatusPrivate implements ControlValueGetSensorModelPrivate {

    /**
     * Each property ID occupies two bytes of the payload.
     */
    private static final int SIZE_OF_SENSOR_SETTING = 2;

    /**
     * A sequence of values identifying sensor properties according to the Bluetooth Mesh Property Registry
     */
    protected Integer[] sensorSettingsPropertyIDs;

    /**
     * Replaces the array on every call rather than appending to it. With 5 payload bytes, 5 / 2 =
     * 2 IDs are decoded from offsets 0 and 2, and the last byte is dropped; an empty payload gives
     * an empty array.
     */
    public void parseSettingsStatusFrom(SensorClientResponse response) {

        byte[] sensorData = response.getData();
        int numberOfSensorSettings = sensorData.length / SIZE_OF_SENSOR_SETTING;

        sensorSettingsPropertyIDs = new Integer[numberOfSensorSettings];

        for (int i = 0; i < numberOfSensorSettings; i++) {
            sensorSettingsPropertyIDs[i] = Utils.convertUint16ToInt(sensorData, i * SIZE_OF_SENSOR_SETTING);
        }
    }

    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetSettingsJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetSettingsJob();
    }

}
