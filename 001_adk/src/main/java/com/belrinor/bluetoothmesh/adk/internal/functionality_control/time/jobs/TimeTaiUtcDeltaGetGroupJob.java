/*
 * Turns the time client's reply to a TAI-UTC delta get that was sent to a group into a status for
 * the group handler. The flow-control layer dispatches the job through accept and later delivers
 * the outcome to handleResult. It can also get a fresh copy through cloneVisitable. The group and
 * request come from the base classes.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

public class TimeTaiUtcDeltaGetGroupJob extends TimeGetGroupJobBase<TimeTaiUtcDeltaGet, TimeTaiUtcDeltaStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {

        // An error takes precedence over any response, so a base-class timeout, which passes a
        // null response, reports TIMEOUT rather than UNKNOWN.
        if (error != null) {
            getHandler().error(getGroup(), error);
            return;
        }

        if (response == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }

        TimeTaiUtcDeltaStatus status = new TimeTaiUtcDeltaStatusImpl(response.getData());
        // The group job carries no element of its own, so the replying element is looked up from
        // the response's source address within the group.
        getHandler().success(getGroup().findElementByAddress(response.getSrc()), getGroup(), status);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeTaiUtcDeltaGetGroupJob job = new TimeTaiUtcDeltaGetGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        return job;
    }
}
