/*
 * Decodes a time zone get reply from a single element into a status and hands it to the element
 * callback, or reports an error. handleResult runs after the flow-control layer has dispatched the
 * job via accept. cloneVisitable builds an equivalent job carrying the same element, group,
 * callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneGetElementJob extends TimeGetElementJobBase<TimeZoneGet, TimeZoneStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {
        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
            return;
        }

        if (response == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }

        // The status implementation parses the raw reply data. This job does not look at the
        // source address, so the success call names the job's own element.
        TimeZoneStatusImpl status = new TimeZoneStatusImpl(response.getData());
        getCallback().success(getElement(), getGroup(), status);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Passing this picks the visit overload for TimeZoneGetElementJob at compile time, so each
        // job type reaches its own visitor method.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeZoneGetElementJob job = new TimeZoneGetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }

}
