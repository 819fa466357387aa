/*
 * Wires each deny-packets job's control callback into this composite container before handing the
 * list to the base class. A job's success or error then turns into a success or failure report for
 * that job in the shared composite callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyGattControlCallback;

import java.util.List;

public class JobsContainerDeny extends JobsContainerBase<ProxyGattDenyPacketsSetJob, Object, ErrorType> {


    public JobsContainerDeny(CompositeCallback<ProxyGattDenyPacketsSetJob, Object, ErrorType> callback) {
        super(callback);
    }

    @Override
    public void setJobs(List<ProxyGattDenyPacketsSetJob> jobs) {

        for (final ProxyGattDenyPacketsSetJob job : jobs) {
            // One callback per job. The loop variable is final, so each anonymous callback reports
            // the job it was created for.
            ProxyGattControlCallback proxyGattControlCallback = new ProxyGattControlCallback() {
                @Override
                public void success() {
                    // A successful set carries no result value, so null is passed as the result.
                    jobEndWithSuccess(job, null);
                }

                @Override
                public void error(ErrorType errorType) {
                    jobEndWithFailure(job, errorType);
                }
            };
            job.setCallback(proxyGattControlCallback);
        }


        // Callbacks are attached first, so each job already carries its callback when the base
        // class receives the list.
        super.setJobs(jobs);
    }
}
