/*
 * Sends a light on/off set to a mesh group and maps the outcome to the handler, using the job's
 * flags to tell acknowledged from unacknowledged sends. handleResult checks for an error first and
 * then for a response. Only when neither is present does the acknowledged flag decide between an
 * UNKNOWN error and a bare success. timeout() routes a TIMEOUT error through the same method.
 * cloneVisitable copies the flags along with group, handler and state, because handleResult
 * depends on them.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;

public class LightControlGroupSetLightOnOffJob extends LightControlGroupJobBase<LightControlLightOnOffSet, LightControlLightOnOffStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (result != null) {
            LightControlLightOnOffStatus status = new LightControlLightOnOffStatusImpl(result.getData());
            getHandler().success(getGroup().findElementByAddress(result.getSrc()), getGroup(), status);
        } else {
            // When the result is null and there is no error, an acknowledged send has lost its
            // reply and is reported as UNKNOWN. An unacknowledged send expected no reply, so it
            // succeeds with no element and no status.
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
        LightControlGroupSetLightOnOffJob clone = new LightControlGroupSetLightOnOffJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setFlags(this.getFlags());
        clone.setState(this.getState());
        return clone;
    }
}
