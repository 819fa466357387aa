/*
 * Handles the reply to a Time Set aimed at one element. handleResult turns the outcome into a
 * single callback call, and for success it builds the TimeStatus from the response data. accept
 * dispatches the job through the time visitor, and cloneVisitable creates a new job carrying the
 * same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;

/**
 * Class responsible for creating send Time Set and handling the response for Element
 */
public class TimeSetElementJob extends TimeSetElementJobBase<TimeSet, TimeStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        // For example, errorType TIMEOUT with any response calls error with TIMEOUT, errorType
        // null with a response calls success, and both null calls error with UNKNOWN.
        if (errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        } else if (response != null) {
            TimeStatus timeStatusImpl = new TimeStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), timeStatusImpl);
        } else {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Passing this with its own static type lets overload resolution pick the visitor's visit
        // variant for this job class.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeSetElementJob timeSetJob = new TimeSetElementJob();
        timeSetJob.setElement(getElement());
        timeSetJob.setGroup(getGroup());
        timeSetJob.setCallback(getCallback());
        timeSetJob.setRequest(getRequest());
        return timeSetJob;
    }
}
