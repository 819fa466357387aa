/*
 * Runs the jobs that bind or unbind an application key on a model. Each visit method builds a
 * generic set request from the job and sends it through the binder adapter. When the adapter calls
 * back, the job and its error go to the owning visitor's flow control. The job's own handleResult
 * runs only through the Runnable given to jobDone, so flow control gets the error before the job
 * does.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.FunctionalityBinderAdapter;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetBindJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;

public class FunctionalityBinderVisitor extends FlowControlSubVisitor {

    /**
     * Starts as a fresh adapter, and setBinderAdapter can replace it. Both visit methods use
     * whichever instance is current when they run.
     */
    private FunctionalityBinderAdapter binderAdapter = new FunctionalityBinderAdapter();

    public FunctionalityBinderVisitor(FlowControlVisitor flowControlVisitor) {
        super(flowControlVisitor);
    }

    public void setBinderAdapter(FunctionalityBinderAdapter binderAdapter) {
        this.binderAdapter = binderAdapter;
    }

    /**
     * The request is built from the job through buildWithModel. The callback ignores the request
     * and response it gets back and uses only the error.
     */
    public void visit(FunctionalityBinderSetBindJob job) {
        FunctionalityBinderGenericRequestSet request = FunctionalityBinderGenericRequestSet.buildWithModel(job);

        binderAdapter.setModelBinding(request, new FunctionalityBinderAdapter.SetModelApplicationKeyBindingsCallback() {
            @Override
            public void result(FunctionalityBinderGenericRequestSet functionalityBinderGenericRequestSet, FunctionalityBinderGenericResponseSet functionalityBinderGenericResponseSet, final ErrorType error) {

                // Flow control receives the error directly, while the job's result handling is
                // deferred into this Runnable.
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    /**
     * Follows the bind path exactly but calls setModelUnbinding, and completion is reported the
     * same way.
     */
    public void visit(FunctionalityBinderSetUnbindJob job) {
        FunctionalityBinderGenericRequestSet request = FunctionalityBinderGenericRequestSet.buildWithModel(job);

        binderAdapter.setModelUnbinding(request, new FunctionalityBinderAdapter.SetModelApplicationKeyBindingsCallback() {
            @Override
            public void result(FunctionalityBinderGenericRequestSet functionalityBinderGenericRequestSet, FunctionalityBinderGenericResponseSet functionalityBinderGenericResponseSet, final ErrorType error) {

                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

}
