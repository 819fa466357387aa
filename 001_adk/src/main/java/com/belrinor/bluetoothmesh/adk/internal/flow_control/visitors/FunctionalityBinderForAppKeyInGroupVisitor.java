/*
 * Changes unbind handling for an app key attached to a group. If the group's app key is shared
 * with other groups of the model, no unbind is attempted and the job is reported done; otherwise
 * the inherited unbind visit runs.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;

public class FunctionalityBinderForAppKeyInGroupVisitor extends FunctionalityBinderVisitor {


    public FunctionalityBinderForAppKeyInGroupVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    @Override
    public void visit(final FunctionalityBinderSetUnbindJob job) {
        // An app key still used by another group of the model is not unbound; the job just completes
        boolean isAppKeySharedBetweenGroups = job.getGroupImpl().getAppKeyImpl().isSharedBetweenGroups(job.getModelImpl().getGroupsImpl());
        if(isAppKeySharedBetweenGroups){
            getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                @Override
                public void run() {
                    // A null result goes to the job, and jobDone gets a null error, so the skipped
                    // unbind completes without an error.
                    job.handleResult(null);
                }
            });
        } else {
            super.visit(job);
        }
    }


}
