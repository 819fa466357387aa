/*
 * Requests the light control mode from a mesh group and turns each outcome into one handler
 * callback. Every path ends in handleResult: a passed-in error, a timeout routed through
 * timeout(), or a missing response each produce error(group, …). A response is decoded from its
 * data and reported with the group element that matches its source address. accept hands the job
 * to the light control visitor, which picks the visit overload for this concrete type.
 * cloneVisitable builds a new job that shares the same group, handler and state.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;

public class LightControlGroupGetModeJob extends LightControlGroupJobBase<LightControlModeGet, LightControlModeStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        // The error type is checked first, so the null result that timeout() passes in never
        // reaches the null check or the decoding branch below.
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (result == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            LightControlModeStatus status = new LightControlModeStatusImpl(result.getData());
            getHandler().success(getGroup().findElementByAddress(result.getSrc()), getGroup(), status);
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
        LightControlGroupGetModeJob clone = new LightControlGroupGetModeJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setState(this.getState());
        return clone;
    }
}
