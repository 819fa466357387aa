/*
 * Group-addressed job that reads the light on/off state and reports through a handler rather than
 * the per-element callback. accept hands it to the light control visitor for sending. For each
 * call to handleResult with a response, the replying element is looked up in the group by the
 * response's source address and passed to the handler with the parsed status. Errors and timeouts
 * are reported against the group alone. cloneVisitable copies group, handler and state.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;

public class LightControlGroupGetLightOnOffJob extends LightControlGroupJobBase<LightControlLightOnOffGet, LightControlLightOnOffStatus> {

    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        if(error != null){
            // The error form of the handler takes only the group, since no single element is
            // known.
            getHandler().error(getGroup(), error);
        } else if(response != null){
            LightControlLightOnOffStatus status = new LightControlLightOnOffStatusImpl(response.getData());

            // The element is whatever findElementByAddress returns for the response source; the
            // lookup is done on the job's own group.
            getHandler().success(this.getGroup().findElementByAddress(response.getSrc()), getGroup(), status);
        } else {
            // Neither error nor response is treated as a failure of the group request.
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout passes a null response with TIMEOUT, so it lands on the group error branch.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Only group, handler and state are copied into the new job.
        LightControlGroupGetLightOnOffJob job = new LightControlGroupGetLightOnOffJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setState(getState());
        return job;
    }
}
