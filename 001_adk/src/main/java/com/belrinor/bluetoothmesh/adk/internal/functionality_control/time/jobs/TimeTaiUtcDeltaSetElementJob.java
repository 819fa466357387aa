/*
 * Turns the time client's reply to a TAI-UTC delta set aimed at one element into a status for the
 * element callback. Both the success and error calls pass the job's element together with its
 * group. The flow-control layer dispatches the job through accept, delivers the outcome to
 * handleResult, and can copy it with cloneVisitable.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

public class TimeTaiUtcDeltaSetElementJob extends TimeSetElementJobBase<TimeTaiUtcDeltaSet, TimeTaiUtcDeltaStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {

        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
            return;
        }

        // A missing response with no error has no specific cause, so it is reported as UNKNOWN. An
        // error passed in, including the base-class TIMEOUT, is handled first.
        if (response == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }

        TimeTaiUtcDeltaStatus status = new TimeTaiUtcDeltaStatusImpl(response.getData());
        getCallback().success(getElement(), getGroup(), status);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy is a new object, so it gets its own creation timestamp from the base class
        // instead of the original's.
        TimeTaiUtcDeltaSetElementJob job = new TimeTaiUtcDeltaSetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }
}
