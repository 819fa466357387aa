package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

/**
 * Queued marker that opens or closes a composite job. It carries the container of sub-jobs and
 * the composite callback; the callback is only handed on, the container reports the results.
 */
public abstract class CompositeJobBase<Job extends FlowControlVisitable, Res, Err> extends JobBase {

	private CompositeCallback<Job, Res, Err> callback;
	private JobsContainerBase<Job, Res, Err> jobsContainer;

	public CompositeCallback<Job, Res, Err> getCallback() {
		return callback;
	}

	public void setCallback(CompositeCallback<Job, Res, Err> callback) {
		this.callback = callback;
	}

	public JobsContainerBase<Job, Res, Err> getJobsContainer() {
		return jobsContainer;
	}

	public void setJobsContainer(JobsContainerBase<Job, Res, Err> jobsContainer) {
		this.jobsContainer = jobsContainer;
	}

	/**
	 * Nothing to do: both markers report to flow control inside accept, so their timer never
	 * finds them still running.
	 */
	@Override
	public void timeout() {
	}
}
