/*
 * Answers a Time Get sent to a group. handleResult turns the outcome into a call on the job's
 * handler, accept routes the job to the time visitor, and cloneVisitable builds a fresh job for
 * the same group. Unlike the element jobs, errors carry only the group, and a success names the
 * replying element found from the response's source address.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;

/**
 * Class responsible for creating send Time Get and handling the response for group models
 */
public class TimeGetGroupJob extends TimeGetGroupJobBase<TimeGet, TimeStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(getGroup(), errorType);
        } else if (response != null) {
            TimeStatus timeStatusImpl = new TimeStatusImpl(response.getData());
            // The sender is resolved by matching response.getSrc() against the group's element
            // addresses through findElementByAddress.
            getHandler().success(getGroup().findElementByAddress(response.getSrc()), getGroup(), timeStatusImpl);
        } else {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy shares the group, handler and request references with this job.
        TimeGetGroupJob timeGetJob = new TimeGetGroupJob();
        timeGetJob.setGroup(getGroup());
        timeGetJob.setHandler(getHandler());
        timeGetJob.setRequest(getRequest());
        return timeGetJob;
    }
}
