/*
 * Element-addressed job that reads the scheduler status. Replies decode into SchedulerStatusImpl,
 * and dispatch goes through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerStatusImpl;

public class SchedulerGetElementJob extends SchedulerElementJob<SchedulerGet, SchedulerStatus> {

    public SchedulerGetElementJob() {
        // Always acknowledged, so handleResult decodes the reply rather than returning a null
        // status.
        getFlags().setAcknowledged(true);
    }

    @Override
    protected SchedulerStatus createStatus(byte[] data) {
        return new SchedulerStatusImpl(data);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }

    @Override
    public SchedulerGetElementJob cloneVisitable() {
        // The copy gets the same request, element, group and callback. Its own constructor
        // restores acknowledged, so flags are not copied.
        SchedulerGetElementJob job = new SchedulerGetElementJob();
        job.setRequest(getRequest());
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        return job;
    }
}
