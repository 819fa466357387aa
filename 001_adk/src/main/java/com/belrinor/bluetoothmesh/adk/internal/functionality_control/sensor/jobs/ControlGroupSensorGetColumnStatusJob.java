/*
 * Reads a sensor column status from a group. The reply bytes are written into the configured model
 * before the handler is told of success. accept dispatches to the sensor visitor, timeout reuses
 * handleResult with a TIMEOUT error, and cloneVisitable copies the group, handler, properties-get
 * value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorColumnStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetColumnStatusJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is checked first and always goes to the handler with a null element, whether or
        // not a response is also present.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorColumnStatusPrivate, or the cast throws
            // ClassCastException. Its data is replaced by the response bytes, and the updated
            // object is what the handler receives.
            SensorColumnStatusPrivate model = ((SensorColumnStatusPrivate) getModel());
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // Neither a response nor an error counts as UNKNOWN, because a get always expects a
            // reply.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetColumnStatusJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetColumnStatusJob job = new ControlGroupSensorGetColumnStatusJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
