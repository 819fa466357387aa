/*
 * Handles the reply to a Time TAI-UTC Delta Get aimed at one element. handleResult maps the
 * outcome to exactly one call on the job's callback, and on success it wraps the response data in
 * a TimeTaiUtcDeltaStatusImpl. accept sends the job to the time visitor, and cloneVisitable makes
 * a new job with the same element, group, callback and request references. Both outcomes report
 * the element stored on the job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

/**
 * Class responsible for creating send Time TAI-UTC Delta Get and handling the response for Element
 */
public class TimeTaiUtcDeltaGetElementJob extends TimeGetElementJobBase<TimeTaiUtcDeltaGet, TimeTaiUtcDeltaStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        // The error is checked before the response, so a response that arrives alongside an error
        // is ignored.
        if (errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        } else if (response != null) {
            TimeTaiUtcDeltaStatus status = new TimeTaiUtcDeltaStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        } else {
            // This branch is reached only when errorType and response are both null, and it is
            // reported as UNKNOWN.
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeTaiUtcDeltaGetElementJob timeTaiUtcDeltaGetJob = new TimeTaiUtcDeltaGetElementJob();
        timeTaiUtcDeltaGetJob.setElement(getElement());
        timeTaiUtcDeltaGetJob.setGroup(getGroup());
        timeTaiUtcDeltaGetJob.setCallback(getCallback());
        timeTaiUtcDeltaGetJob.setRequest(getRequest());
        return timeTaiUtcDeltaGetJob;
    }
}
