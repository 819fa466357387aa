/*
 * Element-addressed job that sets the light control mode of a server and reports through the base
 * class callback. accept routes it to the light control visitor for sending. handleResult resolves
 * the result in a fixed order: error, then the acknowledgement flag, then the response. So an
 * unacknowledged send always reports success with a null status, even if a response is present.
 * cloneVisitable copies the flags along with state, element, group and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;

public class LightControlElementSetModeJob extends LightControlElementJobBase<LightControlModeSet, LightControlModeStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {

        // An error takes priority over the acknowledgement flag, so a TIMEOUT is still reported
        // for unacknowledged sends.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(!getFlags().getAcknowledged()) {
            getCallback().success(getElement(), getGroup(), null);
        } else if(response == null){
            // Only acknowledged sends reach this point, where a missing status means the outcome
            // is unknown.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            LightControlModeStatus status = new LightControlModeStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout enters handleResult with a TIMEOUT error and so always ends on the error
        // branch.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlElementSetModeJob cloned = new LightControlElementSetModeJob();
        cloned.setState(getState());
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        // Copying the flags keeps the clone's choice between null success and parsed status the
        // same as the original's.
        cloned.setFlags(getFlags());
        return cloned;
    }
}
