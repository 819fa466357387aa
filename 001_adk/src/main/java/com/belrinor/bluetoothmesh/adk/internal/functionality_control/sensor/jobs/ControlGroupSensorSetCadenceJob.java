/*
 * Carries a sensor cadence set request addressed to a group and reports its outcome once, through
 * the handler. accept routes the job to the sensor visitor. timeout turns expiry into a TIMEOUT
 * error handled by handleResult. cloneVisitable builds an equivalent job so it can be dispatched
 * again.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

public class ControlGroupSensorSetCadenceJob extends ControlGroupSensorSetJobBase {

    /**
     * Raw cadence payload. handleResult never reads it; it is exposed through getData and passed
     * on to clones.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error wins over any response and is reported with a null element.
        if (error != null) {
            getHandler().error(null, getGroupImpl(), error);
        } else if (response != null) {
            // A new SensorCadenceStatus holds the reply bytes. Unlike the element variant, the
            // element passed to success is resolved from the response with getElement rather than
            // taken from the job.
            SensorCadenceStatus sensorCadenceStatus = new SensorCadenceStatus();
            sensorCadenceStatus.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), sensorCadenceStatus);
        } else {
            // With neither an error nor a response, an acknowledged set is reported as UNKNOWN. An
            // unacknowledged set is reported as success with both the element and the status null,
            // since no reply named a sender.
            if (getFlags().getAcknowledgeRequired()) {
                getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getHandler().success(null, getGroupImpl(), null);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorSetCadenceJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone carries the group, handler, model, flags, property id and the same data array
        // reference.
        ControlGroupSensorSetCadenceJob job = new ControlGroupSensorSetCadenceJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setData(data);

        return job;
    }
}
