/*
 * Prepares group-unbind jobs for a composite run. Each job gets a node-control callback that
 * reports a null result on success or the ErrorType on failure to this container. The composite
 * callback fires once all jobs have reported.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.node_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerNodesUnbind extends JobsContainerBase<NodeControlUnbindGroupJob, Object, ErrorType> {

    public JobsContainerNodesUnbind(CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType> callback) {
        super(callback);
    }

    @Override
    public void setJobs(List<NodeControlUnbindGroupJob> jobs) {
        List<NodeControlUnbindGroupJob> preparedJobs = new ArrayList<>();
        // The final job is captured by the anonymous callback so the outcome is tied to the right
        // job.
        for (final NodeControlUnbindGroupJob job : jobs) {
            NodeControlCallback nodeControlCallback = new NodeControlCallback() {

                @Override
                public void succeed() {
                    jobEndWithSuccess(job, null);
                }

                @Override
                public void error(ErrorType error) {
                    jobEndWithFailure(job, error);
                }
            };
            job.setCallback(nodeControlCallback);
            preparedJobs.add(job);
        }

        // The outstanding count is set from the prepared list after every job has its callback.
        super.setJobs(preparedJobs);
    }
}
