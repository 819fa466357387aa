/*
 * Element-addressed job that sets the light on/off state of a light control server, with an
 * acknowledgement flag deciding what an empty result means. accept passes the job to the light
 * control visitor for sending. handleResult maps the outcome to one callback call: an error, a
 * parsed status, or, when nothing came back, UNKNOWN for acknowledged sends and success with a
 * null status for unacknowledged ones. cloneVisitable also copies the flags, because handleResult
 * depends on them.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;

public class LightControlElementSetLightOnOffJob extends LightControlElementJobBase<LightControlLightOnOffSet, LightControlLightOnOffStatus> {

    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        if(error != null){
            // Checked before the response, so a TIMEOUT from timeout reaches here even on an
            // unacknowledged send.
            getCallback().error(getElement(),getGroup(), error);
        } else if(response != null){
            // A response is parsed whether or not the send was acknowledged, because the response
            // check comes before the flag check.
            LightControlLightOnOffStatus status = new LightControlLightOnOffStatusImpl(response.getData());

            getCallback().success(getElement(), getGroup(), status);
        } else {
            // Acknowledged: a status was expected, so its absence is an error; unacknowledged:
            // nothing is ever returned, so success carries a null status.
            if(getFlags().getAcknowledged()){
                getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                getCallback().success(getElement(), getGroup(), null);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // An unacknowledged job that times out still reports TIMEOUT, since the error branch runs
        // before the flag is read.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        LightControlElementSetLightOnOffJob cloned = new LightControlElementSetLightOnOffJob();
        cloned.setElement(getElement());
        cloned.setGroup(getGroup());
        cloned.setCallback(getCallback());
        cloned.setState(getState());
        // Flags must be copied; without them the clone's handleResult could not tell an
        // acknowledged send from an unacknowledged one.
        cloned.setFlags(getFlags());
        return cloned;
    }
}
