package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

/**
 * Requests setting sensor setting
 *
 * @apiNote Internal use only
 *
 */
public class ControlGroupSensorSetSettingJob extends ControlGroupSensorSetJobBase {

    /**
     * Payload for setting
     */
    private byte[] data;

    /**
     * Id of setting property
     */
    private int settingPropertyId;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    public void setSettingPropertyId(int settingPropertyId) {
        this.settingPropertyId = settingPropertyId;
    }

    // ControlGroupSensorSetJobBase implementation

    /**
     * Results of sensor setting request
     * @param response Response from sensor operation, null for setter
     * @param errorType Errors from sensor operation, null if not present
     */
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        // An error, including the TIMEOUT raised by timeout(), is handled first and ends result
        // handling; no element is passed because the failure is not tied to one responder.
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            // Each status reply becomes a success call carrying the group element whose address
            // matches the reply's source, or null when none matches.
            SensorSettingStatus sensorSettingStatus = new SensorSettingStatus();
            sensorSettingStatus.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), sensorSettingStatus);
        } else {
            // With neither reply nor error, an acknowledged set is reported as an UNKNOWN error,
            // while an unacknowledged set succeeds with no element and no status.
            if (getFlags().getAcknowledgeRequired()) {
                getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getHandler().success(null, getGroupImpl(), null);
            }
        }
    }

    // FlowControlVisitable implementation

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorSetSettingJob(this);
    }

    // JobBase implementation

    @Override
    public void timeout() {
        // Goes through handleResult so a timeout takes the same error path as any other failure.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    // FlowControlVisitable implementation

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy shares the handler, group, model, flags, property ids and data array with this
        // job rather than duplicating them.
        ControlGroupSensorSetSettingJob job = new ControlGroupSensorSetSettingJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setSettingPropertyId(getSettingPropertyId());
        job.setData(data);
        return job;
    }
}
