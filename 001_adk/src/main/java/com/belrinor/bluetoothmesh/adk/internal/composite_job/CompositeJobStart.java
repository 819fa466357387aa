/*
 * Marker job that opens a composite job. Visiting it goes to the composite control visitor's
 * handler for visitable composite jobs. Cloning builds a fresh marker with the same callback and
 * jobs container.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class CompositeJobStart<Job extends FlowControlVisitable, Res, Err>
		extends CompositeJobBase<Job, Res, Err> {


	@Override
	public void accept(FlowControlVisitor visitor) {
		visitor.getCompositeControlVisitor().visitVisitableCompositeJob(this);
	}

	@Override
	public CompositeJobStart<Job, Res, Err> cloneVisitable() {
		CompositeJobStart<Job, Res, Err> copy = new CompositeJobStart<>();
		copy.setCallback(getCallback());
		copy.setJobsContainer(getJobsContainer());

		return copy;
	}
}
