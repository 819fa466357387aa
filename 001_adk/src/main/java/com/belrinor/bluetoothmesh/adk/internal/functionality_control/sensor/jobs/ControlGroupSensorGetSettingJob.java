/*
 * Reads a single sensor setting from a group. The reply bytes are written into the configured
 * model, and the handler is then called. accept dispatches the job to the sensor visitor, timeout
 * reports a TIMEOUT error through handleResult, and cloneVisitable copies the group, handler,
 * properties-get value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSettingJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // The error branch runs first and passes a null element, so a response that arrives with
        // an error is ignored.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorSettingStatusPrivate, or the cast throws
            // ClassCastException. It is updated in place, and the handler receives that same
            // object.
            SensorSettingStatusPrivate model = ((SensorSettingStatusPrivate) getModel());
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // A missing response with no error is always UNKNOWN for this get.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSettingJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetSettingJob job = new ControlGroupSensorGetSettingJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
