/*
 * Prepares factory-reset jobs for a composite run by giving each job its own callback that reports
 * back into this container. A success records the job with a null result. An error records the job
 * with its ErrorType. Both count toward the shared total, so the composite callback fires once
 * every reset has answered.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerFactoryReset extends JobsContainerBase<ConfigureNodeFactoryResetJob, Object, ErrorType> {

    public JobsContainerFactoryReset(CompositeCallback<ConfigureNodeFactoryResetJob, Object, ErrorType> callback) {
        super(callback);
    }

    @Override
    public void setJobs(List<ConfigureNodeFactoryResetJob> jobs) {
        List<ConfigureNodeFactoryResetJob> preparedJobs = new ArrayList<>();
        // job is final so the anonymous callback can capture it and report the exact job it
        // belongs to.
        for (final ConfigureNodeFactoryResetJob job : jobs) {
            FactoryResetCallback factoryResetCallback = new FactoryResetCallback() {

                @Override
                public void success(Node node) {
                    jobEndWithSuccess(job, null);
                }

                @Override
                public void error(Node node, ErrorType error) {
                    jobEndWithFailure(job, error);
                }
            };
            job.setCallback(factoryResetCallback);
            preparedJobs.add(job);
        }

        // Registering the list after callbacks are attached sets the outstanding count to the
        // number of prepared jobs.
        super.setJobs(preparedJobs);
    }
}
