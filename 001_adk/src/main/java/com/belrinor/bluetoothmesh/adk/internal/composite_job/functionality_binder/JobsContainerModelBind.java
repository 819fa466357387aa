/*
 * Prepares model-bind jobs for a composite run by giving each one a callback that reports its
 * outcome to this container. A successful bind records the job with a null result. A failed bind
 * records the job with its ErrorType. The composite callback fires after every bind has reported.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.functionality_binder;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetBindJob;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerModelBind extends JobsContainerBase<FunctionalityBinderSetBindJob, Object, ErrorType> {

	public JobsContainerModelBind(CompositeCallback<FunctionalityBinderSetBindJob, Object, ErrorType> callback) {
		super(callback);
	}

	@Override
	public void setJobs(List<FunctionalityBinderSetBindJob> jobs) {
		List<FunctionalityBinderSetBindJob> preparedJobs = new ArrayList<>();
		// The final loop variable lets each callback name the one job it was made for.
		for (final FunctionalityBinderSetBindJob job : jobs) {
			FunctionalityBinderCallback functionalityBinderCallback = new FunctionalityBinderCallback() {
				@Override
				public void succeed(List<Model> models, Group group) {
					jobEndWithSuccess(job, null);
				}

				@Override
				public void error(List<Model> models, Group group, ErrorType type) {
					jobEndWithFailure(job, type);
				}
			};
			job.setCallback(functionalityBinderCallback);
			preparedJobs.add(job);
		}

		// The count of outstanding jobs comes from the prepared list, so it matches the number of
		// callbacks just attached.
		super.setJobs(preparedJobs);
	}
}
