/*
 * Element-addressed job that reads one light control property from a server and delivers the
 * parsed property status to its callback. accept sends the job to the light control visitor for
 * transmission. handleResult then turns an error, a response, or neither into exactly one callback
 * call. timeout reports a TIMEOUT the same way. cloneVisitable gives an equivalent job with the
 * same state, element, group and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;

public class LightControlElementGetPropertyJob extends LightControlElementJobBase<LightControlPropertyGet, LightControlPropertyStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // Any error is forwarded unchanged, and a response passed with it is not parsed.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){
            // The property ID is carried inside the parsed status; this method does not compare it
            // with the requested property.
            LightControlPropertyStatus status = new LightControlPropertyStatusImpl(response.getData());

            getCallback().success(getElement(), getGroup(), status);
        } else {
            // No error and no response is reported as UNKNOWN, since a get expects a status.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Timeout is turned into a TIMEOUT error and sent through handleResult, so its branches
        // stay the only route to the callback.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Flags are absent from the copy because this job's handling never reads them.
        LightControlElementGetPropertyJob cloned = new LightControlElementGetPropertyJob();
        cloned.setState(getState());
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        return cloned;
    }
}
