/*
 * Reads a sensor series status from a group. The reply bytes are written into the configured
 * model, and the handler is then called. accept routes the job to the sensor visitor, timeout
 * feeds a TIMEOUT error through handleResult, and cloneVisitable copies the group, handler,
 * properties-get value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSeriesStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSeriesStatusJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // Errors take precedence over a response and are reported with a null element.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorSeriesStatusPrivate, or the cast throws
            // ClassCastException. Its data becomes the response bytes, and the same object is
            // handed to success with the element resolved from the response.
            SensorSeriesStatusPrivate model = ((SensorSeriesStatusPrivate) getModel());
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // With neither an error nor a response, the handler always gets UNKNOWN.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSeriesStatusJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetSeriesStatusJob job = new ControlGroupSensorGetSeriesStatusJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
