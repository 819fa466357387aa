/*
 * Decodes a time zone reply to a get sent to a group and passes it to the group handler along with
 * the element that answered. The job holds a group, a handler and a request but no element, and
 * cloneVisitable copies exactly those three.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneGetGroupJob extends TimeGetGroupJobBase<TimeZoneGet, TimeZoneStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {

        if (error != null) {
            getHandler().error(getGroup(), error);
            return;
        }

        if (response == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }

        TimeZoneStatusImpl status = new TimeZoneStatusImpl(response.getData());
        // The answering element is resolved from the response's source address within the job's
        // group. The result of that lookup goes straight to the handler.
        getHandler().success(getGroup().findElementByAddress(response.getSrc()), getGroup(), status);

    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // A clone starts with a new timestamp because the base class sets it when the object is
        // created.
        TimeZoneGetGroupJob job = new TimeZoneGetGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        return job;
    }
}
