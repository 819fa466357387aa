/*
 * Element-addressed job that reads the light on/off state of a light control server. The flow
 * control visitor, reached through accept, sends the request. The result comes back through
 * handleResult, where an error, a status parsed from the response data, or an unknown failure is
 * passed to the callback. timeout feeds the same method, and cloneVisitable copies the job's
 * element, group, callback and state into a new instance.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;

public class LightControlElementGetOnOffJob extends LightControlElementJobBase<LightControlLightOnOffGet, LightControlLightOnOffStatus> {

    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // The error branch comes first, so a TIMEOUT from timeout is reported even though the
        // response is null.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){
            // The status is built from the response data alone; the element reported is the one
            // stored on this job.
            LightControlLightOnOffStatus status = new LightControlLightOnOffStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        } else {
            // Reached only when both arguments are null, which for this get is treated as a
            // failure.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Timeouts reuse handleResult rather than calling the callback directly, keeping one place
        // that decides what the callback sees.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // A plain copy for re-running; flags are not copied since this get never reads them.
        LightControlElementGetOnOffJob cloned = new LightControlElementGetOnOffJob();
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        cloned.setState(getState());
        return cloned;
    }
}
