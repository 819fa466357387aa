/*
 * Reads a sensor status from a group. The reply bytes are stored into the configured model, and
 * the handler is then called. accept hands the job to the sensor visitor, timeout routes a TIMEOUT
 * error through handleResult, and cloneVisitable copies the group, handler, properties-get value
 * and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // Order matters: an error is reported even when a response is also supplied, and it
        // carries a null element.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorStatusPrivate, or the cast throws ClassCastException. It
            // is updated in place with the response bytes before the handler sees it.
            SensorStatusPrivate model = ((SensorStatusPrivate) getModel());
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // A get with no response and no error is reported as UNKNOWN.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetJob job = new ControlGroupSensorGetJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
