/*
 * Element-addressed job that reads a light control mode and reports the outcome through the
 * callback held by its base class. Flow control dispatches it via accept to the light control
 * visitor, which sends the request. The reply, an error or a timeout then lands in handleResult,
 * which parses the response data into a mode status on success. cloneVisitable builds a fresh job
 * with the same state, element, group and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;

public class LightControlElementGetModeJob extends LightControlElementJobBase<LightControlModeGet, LightControlModeStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // An error is checked first, so it wins even when a response is also passed.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){

            LightControlModeStatus status = new LightControlModeStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        } else {
            // With neither error nor response the outcome is unknown; no acknowledgement flag is
            // consulted, so this is always an error.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Routed through handleResult so a timeout reaches the callback's error path with a
        // TIMEOUT type.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Flags are not carried over because this job never reads them.
        LightControlElementGetModeJob cloned = new LightControlElementGetModeJob();
        cloned.setState(getState());
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        return cloned;
    }
}
