/*
 * Delivers a single sensor setting status reply for one element. The visitor dispatches the job
 * through accept, and handleResult receives either the reply or a timeout. It writes the raw
 * payload into the SensorSettingStatusPrivate model and informs the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetSettingJob extends ControlElementSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse sensorClientResponse, ErrorType error) {
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else if (sensorClientResponse != null) {
            SensorSettingStatusPrivate sensorSettingStatusPrivate = (SensorSettingStatusPrivate) getModel();
            sensorSettingStatusPrivate.setData(sensorClientResponse.getData());
            getCallback().success(getElementImpl(), getGroupImpl(), getModel());
        } else {
            getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetSettingJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlElementSensorGetSettingJob clone = new ControlElementSensorGetSettingJob();
        clone.setElement(getElementImpl());
        clone.setGroupImpl(getGroupImpl());
        clone.setCallback(getCallback());
        clone.setSensorPropertiesGet(getSensorPropertiesGet());
        clone.setModel(getModel());
        return clone;
    }
}
