/*
 * Sets the light control occupancy mode on a mesh group and converts the outcome into an error or
 * success callback. handleResult gives an error type priority, then decodes any response into an
 * occupancy mode status for the element at its source address. Only when no response exists does
 * it consult the acknowledged flag. timeout() reuses that path with a TIMEOUT error, and accept
 * dispatches the job to the light control visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;

public class LightControlGroupSetOccupancyModeJob extends LightControlGroupJobBase<LightControlOccupancyModeSet, LightControlOccupancyModeStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (result != null) {
            // A response is decoded whenever present, so an unacknowledged send that still gets a
            // reply reports the real status rather than null.
            LightControlOccupancyModeStatus status = new LightControlOccupancyModeStatusImpl(result.getData());
            getHandler().success(getGroup().findElementByAddress(result.getSrc()), getGroup(), status);
        } else {
            // A null result with no error means success only when no reply was expected. With
            // acknowledged true it becomes an UNKNOWN error; with acknowledged false it becomes
            // success(null, group, null).
            if (getFlags().getAcknowledged()) getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            else getHandler().success(null, getGroup(), null);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlGroupSetOccupancyModeJob clone = new LightControlGroupSetOccupancyModeJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        // The flags must travel with the copy, because the null-result branch above reads them.
        clone.setFlags(this.getFlags());
        clone.setState(this.getState());
        return clone;
    }
}
