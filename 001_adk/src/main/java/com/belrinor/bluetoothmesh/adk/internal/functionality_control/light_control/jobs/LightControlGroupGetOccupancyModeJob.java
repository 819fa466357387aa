/*
 * Asks a mesh group for its light control occupancy mode and reports the outcome through the job's
 * handler. handleResult decides the callback in a fixed order: an error type wins, then a null
 * response becomes an UNKNOWN error, and otherwise the response data is decoded into an occupancy
 * mode status. accept and cloneVisitable let the flow-control machinery dispatch this job and copy
 * it with its group, handler and state.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;

public class LightControlGroupGetOccupancyModeJob extends LightControlGroupJobBase<LightControlOccupancyModeGet, LightControlOccupancyModeStatus> {

    @Override
    public void handleResult(final LightControlClientResponse result, final ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (result == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            // The status is built from the raw response data, and the responding element is found
            // in the group by the response's source address.
            LightControlOccupancyModeStatus status = new LightControlOccupancyModeStatusImpl(result.getData());
            getHandler().success(getGroup().findElementByAddress(result.getSrc()), getGroup(), status);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout reuses handleResult with a null result and a TIMEOUT error, so the handler
        // gets it through the same error callback as any other failure.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlGroupGetOccupancyModeJob clone = new LightControlGroupGetOccupancyModeJob();
        clone.setGroup(this.getGroup());
        clone.setHandler(this.getHandler());
        clone.setState(this.getState());
        return clone;
    }
}
