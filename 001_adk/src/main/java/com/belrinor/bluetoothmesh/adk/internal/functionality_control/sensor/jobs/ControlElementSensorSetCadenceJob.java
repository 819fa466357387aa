/*
 * Carries a sensor cadence set request for one element and reports its outcome once, through the
 * callback. The flow-control visitor receives the job through accept. timeout passes a TIMEOUT
 * error into handleResult. cloneVisitable builds an equivalent job from the configured values so
 * the job can be dispatched again.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;

public class ControlElementSensorSetCadenceJob extends ControlElementSensorSetJobBase {

    /**
     * Raw cadence payload. No method in this class reads it; it is only exposed through getData
     * and handed to clones.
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
        // An error takes priority over any response, so a response that arrives together with an
        // error is dropped and the callback sees only the error.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else if (response != null) {
            // A new SensorCadenceStatus is built for each reply and holds the bytes from
            // response.getData(). The callback also gets the element and group this job was set up
            // with.
            SensorCadenceStatus sensorCadenceStatus = new SensorCadenceStatus();
            sensorCadenceStatus.setData(response.getData());
            getCallback().success(getElementImpl(), getGroupImpl(), sensorCadenceStatus);
        } else {
            // With no error and no response, the acknowledge flag decides. If a reply was
            // required, it never came, so UNKNOWN is reported; otherwise success is reported with
            // a null status.
            if (getFlags().getAcknowledgeRequired()) {
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getCallback().success(getElementImpl(), getGroupImpl(), null);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorSetCadenceJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone carries the element, group, callback, model, flags, property id and the same
        // data array reference.
        ControlElementSensorSetCadenceJob job = new ControlElementSensorSetCadenceJob();
        job.setElement(getElementImpl());
        job.setGroupImpl(getGroupImpl());
        job.setCallback(getCallback());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setData(data);
        return job;
    }
}
