/*
 * Expands a composite job into the flow control queue: each contained job is enqueued in list
 * order, then a CompositeJobEnd carrying the composite's callback and jobs container is enqueued
 * after them. The start job is reported done with no error. When the end marker is visited, it is
 * simply reported done.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobEnd;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.List;

public class CompositeControlVisitor extends FlowControlSubVisitor{

    public CompositeControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    public void visitVisitableCompositeJob(CompositeJobStart compositeJob){
        List<FlowControlVisitable> jobs = compositeJob.getJobsContainer().getJobs();
        for(FlowControlVisitable job: jobs){
            getVisitor().getFlowControl().enqueueJob(job);
        }
        // End marker queued after the sub-jobs carries the composite callback
        CompositeJobEnd jobEnd = new CompositeJobEnd();
        jobEnd.setCallback(compositeJob.getCallback());
        jobEnd.setJobsContainer(compositeJob.getJobsContainer());
        getVisitor().getFlowControl().enqueueJob(jobEnd);
        // The start job is reported done only after its sub-jobs and end marker are already
        // queued.
        getVisitor().getFlowControl().jobDone(compositeJob, null, null);

    }

    public void visitEndOfCompositeJob(CompositeJobEnd job){
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

}
