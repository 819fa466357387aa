/*
 * Fetches a light control property from a mesh group and converts the outcome into a handler
 * callback. A supplied error type is forwarded as is, a null response with no error is reported as
 * UNKNOWN, and a real response is decoded into a property status and passed to success along with
 * the group element at the response's source address. timeout() feeds a TIMEOUT error into that
 * same decision, and accept routes the job to the light control visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;

public class LightControlGroupGetPropertyJob extends LightControlGroupJobBase<LightControlPropertyGet, LightControlPropertyStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (result == null) {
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
        // Only the group, handler and state are carried over to the copy; flags are left unset,
        // and this job's handleResult never reads them.
        LightControlGroupGetPropertyJob clone = new LightControlGroupGetPropertyJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setState(this.getState());
        return clone;
    }
}
