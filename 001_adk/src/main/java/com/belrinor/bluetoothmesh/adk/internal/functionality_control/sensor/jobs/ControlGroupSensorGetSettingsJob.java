/*
 * Reads the list of sensor settings from a group. The configured model parses the whole response,
 * and the handler is then called. accept routes the job to the sensor visitor, timeout sends a
 * TIMEOUT error through handleResult, and cloneVisitable copies the group, handler, properties-get
 * value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingsStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSettingsJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is reported first, always with a null element.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // The model must be a SensorSettingsStatusPrivate, or the cast throws
            // ClassCastException. It receives the full response to parse, not just the data bytes.
            SensorSettingsStatusPrivate model = ((SensorSettingsStatusPrivate) getModel());
            model.parseSettingsStatusFrom(response);
            getHandler().success(getElement(response), getGroupImpl(), getModel());
        } else {
            // With no response and no error, UNKNOWN is reported; there is no unacknowledged path
            // here.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSettingsJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetSettingsJob job = new ControlGroupSensorGetSettingsJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }
}
