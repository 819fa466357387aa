/*
 * Marker job that closes a composite job. Visiting it goes to the composite control visitor's end
 * handler. Cloning builds a fresh marker that carries the same callback and jobs container.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class CompositeJobEnd<Job extends FlowControlVisitable, Res, Err>
		extends CompositeJobBase<Job, Res, Err> {


	@Override
	public void accept(FlowControlVisitor visitor) {
		// Hands this marker to the composite visitor's end-of-job handler.
		visitor.getCompositeControlVisitor().visitEndOfCompositeJob(this);
	}

	@Override
	public CompositeJobEnd<Job, Res, Err> cloneVisitable() {
		CompositeJobEnd<Job, Res, Err> copy = new CompositeJobEnd<>();
		copy.setCallback(getCallback());
		copy.setJobsContainer(getJobsContainer());

		return copy;
	}
}
