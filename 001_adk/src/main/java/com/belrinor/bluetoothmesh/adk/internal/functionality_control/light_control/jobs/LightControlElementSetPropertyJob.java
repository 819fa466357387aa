/*
 * Element-addressed job that sets a light control property on a server and reports through the
 * base class callback. accept hands it to the light control visitor for sending. handleResult
 * decides in order: error, then the acknowledgement flag, then the response. An unacknowledged
 * send therefore reports success with a null status whatever arrives, and an acknowledged one
 * needs a response to succeed. cloneVisitable copies the flags so a rerun decides the same way.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;

public class LightControlElementSetPropertyJob extends LightControlElementJobBase<LightControlPropertySet, LightControlPropertyStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {

        // The error check precedes the flag, so timeouts are reported as errors for both
        // acknowledged and unacknowledged sends.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(!getFlags().getAcknowledged()) {
            getCallback().success(getElement(), getGroup(), null);
        } else if (response == null){
            // An acknowledged send with no response and no error has no status to give, so it is
            // reported as UNKNOWN.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            // The parsed status carries the property ID read from the response data; no match
            // against the requested property is made here.
            LightControlPropertyStatus status = new LightControlPropertyStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlElementSetPropertyJob cloned = new LightControlElementSetPropertyJob();
        cloned.setState(getState());
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        // The flags travel with the clone because the second branch of handleResult reads them.
        cloned.setFlags(getFlags());
        return cloned;
    }
}
