/*
 * Reads sensor cadence from a group by writing the reply bytes into the configured model and then
 * calling the handler. accept routes the job to the sensor visitor. timeout feeds a TIMEOUT error
 * back through handleResult. cloneVisitable copies the group, handler, properties-get value and
 * model into a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorCadenceStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetCadenceStatusJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        if (error != null) {
            // Errors are reported with a null element; only the success path resolves an element,
            // from the response, through getElement.
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorCadenceStatusPrivate, or this cast throws
            // ClassCastException. It is filled in place, and that same object is what success
            // receives.
            SensorCadenceStatusPrivate model = ((SensorCadenceStatusPrivate) getModel());
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // There is no unacknowledged case here: a null response without an error always
            // becomes UNKNOWN.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetCadenceStatusJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetCadenceStatusJob job = new ControlGroupSensorGetCadenceStatusJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
