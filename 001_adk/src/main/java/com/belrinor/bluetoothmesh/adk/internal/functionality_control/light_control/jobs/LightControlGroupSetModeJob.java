/*
 * Sets the light control mode on a mesh group and reports the result through the handler. The
 * job's flags decide whether a status reply is expected. handleResult tests, in order, the error
 * type, the acknowledged flag, and then whether a response is present, so only acknowledged sends
 * ever decode a mode status. timeout() enters the same path with a TIMEOUT error. cloneVisitable
 * must copy the flags, since handleResult reads them.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;

public class LightControlGroupSetModeJob extends LightControlGroupJobBase<LightControlModeSet, LightControlModeStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (!getFlags().getAcknowledged()) {
            getHandler().success(null, getGroup(), null);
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
        LightControlGroupSetModeJob clone = new LightControlGroupSetModeJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setState(this.getState());
        // The flags are copied because handleResult branches on getAcknowledged(); a copy without
        // them would fail at the getFlags() call.
        clone.setFlags(getFlags());
        return clone;
    }
}
