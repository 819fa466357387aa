/*
 * Prepares model-unbind jobs for a composite run. Each job gets a callback that sends its outcome
 * into this container: a null result on success, or the ErrorType on failure. The shared countdown
 * fires the composite callback once every unbind has answered.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.functionality_binder;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerModelUnbind extends JobsContainerBase<FunctionalityBinderSetUnbindJob, Object, ErrorType> {

	public JobsContainerModelUnbind(CompositeCallback<FunctionalityBinderSetUnbindJob, Object, ErrorType> callback) {
		super(callback);
	}

	@Override
	public void setJobs(List<FunctionalityBinderSetUnbindJob> jobs) {
		List<FunctionalityBinderSetUnbindJob> preparedJobs = new ArrayList<>();
		// Each iteration captures its own final job, so each callback reports the job it belongs
		// to.
		for (final FunctionalityBinderSetUnbindJob job : jobs) {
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

		// Passing the prepared list up sets the outstanding count to one per job that now has a
		// callback.
		super.setJobs(preparedJobs);
	}
}
