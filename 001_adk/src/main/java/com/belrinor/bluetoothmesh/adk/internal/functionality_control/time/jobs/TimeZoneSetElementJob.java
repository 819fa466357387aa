/*
 * Handles the reply to a time zone set for one element by turning the response data into a time
 * zone status for the element callback. Errors and a missing response go to the same callback's
 * error method with the element and group. Each handleResult call therefore produces exactly one
 * callback call.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneSetElementJob extends TimeSetElementJobBase<TimeZoneSet, TimeZoneStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {

        // Checking the error first means a timeout, which arrives with a null response, is
        // reported as TIMEOUT rather than falling through to UNKNOWN.
        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
            return;
        }

        if (response == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }

        TimeZoneStatusImpl status = new TimeZoneStatusImpl(response.getData());
        getCallback().success(getElement(), getGroup(), status);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // The visitor overload chosen here is the one for TimeZoneSetElementJob.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeZoneSetElementJob job = new TimeZoneSetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }
}
