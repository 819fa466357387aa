/*
 * Fetches the sensor descriptors of one element and records them. handleResult has
 * SensorDescriptorsPrivate parse the reply, turns each descriptor into a SensorImpl and hands the
 * set to the element's sensor server before it reports success. Errors, timeouts and null replies
 * go to the callback's error method instead.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.DescriptorImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

import java.util.HashSet;
import java.util.Set;

public class ControlElementSensorGetDescriptionsJob extends ControlElementSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse sensorClientResponse, ErrorType error) {
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else if (sensorClientResponse != null) {
            SensorDescriptorsPrivate sensorDescriptorsPrivate = (SensorDescriptorsPrivate) getModel();
            sensorDescriptorsPrivate.parseDescriptorsFrom(sensorClientResponse);
            try {
                addDescriptorsToSensorServerModel(sensorDescriptorsPrivate);
            } catch (DatabaseException e) {
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                return;
            }
            getCallback().success(getElementImpl(), getGroupImpl(), getModel());
        } else {
            getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetDescriptionsJob(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlElementSensorGetDescriptionsJob clone = new ControlElementSensorGetDescriptionsJob();
        clone.setElement(getElementImpl());
        clone.setGroupImpl(getGroupImpl());
        clone.setCallback(getCallback());
        clone.setSensorPropertiesGet(getSensorPropertiesGet());
        clone.setModel(getModel());
        return clone;
    }

    /**
     * Builds one SensorImpl for each descriptor now in the model, including any kept from earlier
     * parses. It passes the whole set to updateSensorsInSensorServer in a single call, and any
     * DatabaseException from that call propagates to handleResult.
     */
    private void addDescriptorsToSensorServerModel(SensorDescriptorsPrivate sensorDescriptorsPrivate) throws DatabaseException {

        Set<SensorImpl> sensors = new HashSet<>();
        for (DescriptorImpl descriptor: sensorDescriptorsPrivate.getDescriptorsImpl()){
            sensors.add(new SensorImpl(descriptor));
        }
        getElementImpl().updateSensorsInSensorServer(sensors);
    }
}
