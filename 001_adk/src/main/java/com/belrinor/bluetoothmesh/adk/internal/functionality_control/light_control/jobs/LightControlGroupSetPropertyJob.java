/*
 * Writes a light control property to a mesh group and reports the outcome to the handler.
 * handleResult orders its checks as error type, then the acknowledged flag, then the presence of a
 * response. An unacknowledged send therefore succeeds at once with no element or status, while an
 * acknowledged one needs a response to decode into a property status. timeout() enters that logic
 * with a TIMEOUT error. cloneVisitable copies the flags, group, handler and state.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;

public class LightControlGroupSetPropertyJob extends LightControlGroupJobBase<LightControlPropertySet, LightControlPropertyStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (!getFlags().getAcknowledged()) {
            getHandler().success(null, getGroup(), null);
        } else if (result == null) {
            // Reaching this check means the send was acknowledged and had no error, so a missing
            // response is reported as UNKNOWN rather than success.
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            LightControlPropertyStatus status = new LightControlPropertyStatusImpl(result.getData());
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
        LightControlGroupSetPropertyJob clone = new LightControlGroupSetPropertyJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setState(this.getState());
        // The flags are copied last, but the order does not matter here; handleResult on the copy
        // needs them in place before it runs.
        clone.setFlags(this.getFlags());
        return clone;
    }
}
