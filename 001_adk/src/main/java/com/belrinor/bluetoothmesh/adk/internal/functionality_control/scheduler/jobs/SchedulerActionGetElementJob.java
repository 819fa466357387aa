/*
 * Element-addressed job that reads one scheduler action. Replies decode into SchedulerActionImpl,
 * and dispatch goes through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionGetElementJob extends SchedulerElementJob<SchedulerActionGet, SchedulerActionStatus> {

    public SchedulerActionGetElementJob() {
        // Acknowledged must be true; otherwise SchedulerElementJob.handleResult reports success
        // with a null status instead of decoding the reply.
        getFlags().setAcknowledged(true);
    }

    @Override
    protected SchedulerActionStatus createStatus(byte[] data) {
        return new SchedulerActionImpl(data);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }

    @Override
    public SchedulerActionGetElementJob cloneVisitable() {
        // The clone takes the same request, element, group and callback references. Flags are not
        // copied because this constructor sets acknowledged again.
        SchedulerActionGetElementJob job = new SchedulerActionGetElementJob();
        job.setRequest(getRequest());
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        return job;
    }
}
