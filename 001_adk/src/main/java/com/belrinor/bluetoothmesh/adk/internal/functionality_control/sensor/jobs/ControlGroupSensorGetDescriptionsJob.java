/*
 * Reads sensor descriptors from a group. The configured model parses the whole response, and the
 * handler is then told the result. accept sends the job to the sensor visitor, timeout reports a
 * TIMEOUT error through handleResult, and cloneVisitable copies the group, handler, properties-get
 * value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetDescriptionsJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // Error handling comes first and passes a null element, so the handler never gets a sender
        // for a failure.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorDescriptorsPrivate, or the cast throws ClassCastException.
            // Unlike the status jobs, it is given the whole response to parse rather than only its
            // data bytes.
            SensorDescriptorsPrivate model = ((SensorDescriptorsPrivate) getModel());
            model.parseDescriptorsFrom(response);
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // A missing response without an error is always UNKNOWN; no acknowledge flag is
            // consulted for gets.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetDescriptionsJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetDescriptionsJob job = new ControlGroupSensorGetDescriptionsJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
