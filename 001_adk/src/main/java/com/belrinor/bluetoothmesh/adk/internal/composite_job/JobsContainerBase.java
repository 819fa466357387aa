/*
 * Tracks a fixed set of jobs and fires one composite callback once every job has reported. setJobs
 * sets the count of outstanding jobs. Each jobEndWithSuccess or jobEndWithFailure call then adds a
 * job-result pair to its list and counts down. At zero, both lists go to the callback together.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerBase<Job extends FlowControlVisitable, Res, Err> {

    private List<Job> jobs;

    private final List<Pair<Job, Res>> endWithSuccess;
    private final List<Pair<Job, Err>> endWithError;
    /**
     * Null until setJobs runs, so jobs must be set before any job reports its end.
     */
    private Integer tasksToDo;

    private final CompositeCallback<Job, Res, Err> endOfTasks;

    public JobsContainerBase(CompositeCallback<Job, Res, Err> callback) {
        endWithSuccess = new ArrayList<>();
        endWithError = new ArrayList<>();
        endOfTasks = callback;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        // With an empty list the count starts at zero and the callback never fires, because zero
        // is checked only after a decrement.
        tasksToDo = jobs.size();
        this.jobs = jobs;
    }

    public void jobEndWithSuccess(Job job, Res result) {
        endWithSuccess.add(new Pair<>(job, result));
        decrementNumberOfTasksToDo();
    }

    public void jobEndWithFailure(Job job, Err result) {
        endWithError.add(new Pair<>(job, result));
        decrementNumberOfTasksToDo();
    }

    // Reports all collected results once the last job has finished
    private void decrementNumberOfTasksToDo() {
        tasksToDo--;
        // Only an exact match with zero fires the callback, so reports past the job count push it
        // below zero without a second callback.
        if (tasksToDo == 0) {
            endOfTasks.callback(endWithSuccess, endWithError);
        }
    }

    public CompositeCallback<Job, Res, Err> getEndOfTasks() {
        return endOfTasks;
    }
}
