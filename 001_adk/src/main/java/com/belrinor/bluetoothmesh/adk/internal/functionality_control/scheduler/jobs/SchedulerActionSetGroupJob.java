/*
 * Group-addressed job that writes one scheduler action. Replies decode into SchedulerActionImpl,
 * and dispatch goes through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

/**
 * Acknowledged is left to the job's flags; when it is false, handleResult reports success without
 * reading any reply.
 */
public class SchedulerActionSetGroupJob extends SchedulerGroupJob<SchedulerActionSet, SchedulerActionStatus> {
    @Override
    protected SchedulerActionStatus createStatus(byte[] data) {
        return new SchedulerActionImpl(data);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }

    @Override
    public SchedulerActionSetGroupJob cloneVisitable() {
        SchedulerActionSetGroupJob job = new SchedulerActionSetGroupJob();
        job.setRequest(getRequest());
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        // Flags are shared by reference with the source job, while canceled starts false on the
        // copy.
        job.setFlags(getFlags());
        return job;
    }
}
