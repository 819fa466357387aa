/*
 * Element-addressed job that sets the occupancy mode of a light control server; an acknowledgement
 * flag governs what happens when no status comes back. The light control visitor, reached through
 * accept, sends it. handleResult reports an error, a parsed status, or an outcome chosen by the
 * flag: UNKNOWN for acknowledged sends, null-status success for unacknowledged ones. timeout
 * reports a TIMEOUT error through the same method. cloneVisitable copies the flags with the rest
 * of the job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;

public class LightControlElementSetOccupancyModeJob extends LightControlElementJobBase<LightControlOccupancyModeSet, LightControlOccupancyModeStatus> {
    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // Errors are reported before anything else, including on unacknowledged sends.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){
            // A response present with no error is always parsed and passed on, whatever the flag
            // says.
            LightControlOccupancyModeStatus status = new LightControlOccupancyModeStatusImpl(response.getData());

            getCallback().success(getElement(), getGroup(), status);
        } else {
            // Example: an acknowledged send with no response yields UNKNOWN; the same send
            // unacknowledged yields success with a null status.
            if(getFlags().getAcknowledged()){
                getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getCallback().success(getElement(),getGroup(), null);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Reuses handleResult so a timed-out job takes the error branch with TIMEOUT.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlElementSetOccupancyModeJob cloned = new LightControlElementSetOccupancyModeJob();
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        cloned.setState(getState());
        // Flags are copied because the no-response branch reads them; a clone without them would
        // lose that decision.
        cloned.setFlags(getFlags());
        return cloned;
    }
}
