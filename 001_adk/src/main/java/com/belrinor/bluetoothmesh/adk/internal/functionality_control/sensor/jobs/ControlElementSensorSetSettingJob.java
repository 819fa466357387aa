/*
 * Carries a sensor setting set request for one element, with a property id, a setting property id
 * and a raw payload, and reports the outcome once, through the callback. accept routes the job to
 * the sensor visitor. timeout turns expiry into a TIMEOUT error handled by handleResult.
 * cloneVisitable produces an equivalent job for another dispatch.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;

public class ControlElementSensorSetSettingJob extends ControlElementSensorSetJobBase {

    /**
     * Setting payload and the setting property id it targets. handleResult reads neither; they are
     * kept for the getters and copied into clones.
     */
    private byte[] data;
    private int settingPropertyId;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    public void setSettingPropertyId(int settingPropertyId) {
        this.settingPropertyId = settingPropertyId;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // Checks run in the order error, response, neither, so an error wins even when a response
        // is also present.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else if (response != null) {
            // The reply bytes go into a new SensorSettingStatus, which is passed to success along
            // with this job's element and group.
            SensorSettingStatus sensorSettingStatus = new SensorSettingStatus();
            sensorSettingStatus.setData(response.getData());
            getCallback().success(getElementImpl(), getGroupImpl(), sensorSettingStatus);
        } else {
            // With neither an error nor a response, an acknowledged set is reported as UNKNOWN
            // because the expected status never came. An unacknowledged set is reported as success
            // with a null status.
            if (getFlags().getAcknowledgeRequired()) {
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getCallback().success(getElementImpl(), getGroupImpl(), null);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorSetSettingJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone keeps the flags and both property ids and shares the data array and callback
        // with this job.
        ControlElementSensorSetSettingJob job = new ControlElementSensorSetSettingJob();
        job.setElement(getElementImpl());
        job.setGroupImpl(getGroupImpl());
        job.setCallback(getCallback());
        job.setSettingPropertyId(getSettingPropertyId());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setData(data);
        return job;
    }
}
