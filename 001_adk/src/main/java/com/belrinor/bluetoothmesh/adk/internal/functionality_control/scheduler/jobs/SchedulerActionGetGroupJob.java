/*
 * Group-addressed job that reads one scheduler action. Replies decode into SchedulerActionImpl,
 * and the job hands itself to the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionGetGroupJob extends SchedulerGroupJob<SchedulerActionGet, SchedulerActionStatus> {

    public SchedulerActionGetGroupJob() {
        // Without acknowledged set, SchedulerGroupJob.handleResult would report success with no
        // element and no status.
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
    public SchedulerActionGetGroupJob cloneVisitable() {
        // The new job starts with canceled false and fresh flags from its constructor, while
        // request, group and handler references are shared.
        SchedulerActionGetGroupJob job = new SchedulerActionGetGroupJob();
        job.setRequest(getRequest());
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        return job;
    }
}
