/*
 * Element-addressed job that reads the occupancy mode of a light control server and reports back
 * through the base class callback. accept hands the job to the light control visitor, which
 * performs the send. handleResult receives whatever comes back, including a synthetic timeout, and
 * turns it into one success or error call. cloneVisitable produces an equivalent new job for
 * another run.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;

public class LightControlElementGetOccupancyModeJob extends LightControlElementJobBase<LightControlOccupancyModeGet, LightControlOccupancyModeStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // Error first: a non-null error is reported as is and any response passed alongside it is
        // ignored.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){
            // The raw response data is parsed here; the callback receives the element and group
            // this job was created for, not ones taken from the response.
            LightControlOccupancyModeStatus status = new LightControlOccupancyModeStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        } else {
            // A get has no unacknowledged form in this code, so a missing response with no error
            // is reported as UNKNOWN.
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout is expressed as a null response plus a TIMEOUT error, reusing the normal
        // reporting path.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Only state, element, group and callback are copied; nothing else from this job is
        // carried into the clone.
        LightControlElementGetOccupancyModeJob cloned = new LightControlElementGetOccupancyModeJob();
        cloned.setState(getState());
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        return cloned;
    }
}
