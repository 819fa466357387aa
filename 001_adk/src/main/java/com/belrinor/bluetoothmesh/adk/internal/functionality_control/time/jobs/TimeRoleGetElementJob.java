/*
 * Answers a Time Role Get sent to one element, following the same pattern as the Time Get element
 * job but building a TimeRoleStatusImpl from the response data. handleResult ends in one callback
 * call, accept hands the job to the time visitor, and cloneVisitable makes a new job with the same
 * element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;

/**
 * Class responsible for creating send Time Role Get and handling the response for Element
 */
public class TimeRoleGetElementJob extends TimeGetElementJobBase<TimeRoleGet, TimeRoleStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        // The checks run in the order error, then response, then neither, so a set errorType is
        // reported even when a response is also present.
        if (errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        } else if (response != null) {
            // The success callback gets the job's stored element, not one derived from the
            // response source.
            TimeRoleStatus timeRoleStatusImpl = new TimeRoleStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), timeRoleStatusImpl);
        } else {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeRoleGetElementJob timeRoleGetJob = new TimeRoleGetElementJob();
        timeRoleGetJob.setElement(getElement());
        timeRoleGetJob.setGroup(getGroup());
        timeRoleGetJob.setCallback(getCallback());
        timeRoleGetJob.setRequest(getRequest());
        return timeRoleGetJob;
    }
}
