/*
 * Runs scheduler jobs that get the scheduler state, get one action or set one action, each for a
 * group or for a single element. Every visit first resolves an element index by finding the job's
 * request model among the group's SIG models. It then wraps the job, request and index in a
 * SchedulerClientRequest for the singleton SchedulerAdapter. Element jobs report to flow control
 * only when the adapter answers. Group jobs check for cancellation first, report a null-error
 * jobDone right after dispatch, and deliver the reply straight to the job. A failed index lookup
 * ends the job with the converted error, and the visit returns.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerJob;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class SchedulerVisitor extends FlowControlSubVisitor {

    public SchedulerVisitor(FlowControlVisitor flowControlVisitor) {
        super(flowControlVisitor);
    }

    /**
     * Fetched on each use instead of being stored. It is package-private, so a subclass in the
     * same package can override it.
     */
    SchedulerAdapter getAdapter() {
        return SchedulerAdapter.getInstance();
    }

    public void visit(final SchedulerActionSetGroupJob job) {
        // A canceled group job is finished at once with a TASK_CANCELED error and no response, and
        // nothing is sent to the adapter.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
        } else {
            Integer elemIndex = resolveElementIndex(job);
            // Null means resolveElementIndex has already finished the job with the lookup error,
            // so nothing more is sent for this job.
            if (elemIndex == null) return;

            SchedulerClientRequest<SchedulerActionSet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

            getAdapter().setAction(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                    // The group callback calls handleResult directly and does not go through flow
                    // control, which is told the job is done just below.
                    job.handleResult(clientResponse, errorType);
                }
            });
            // Reported with a null error and no Runnable as soon as the request is handed to the
            // adapter. If the adapter invokes the callback synchronously, handleResult runs before
            // this line.
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    public void visit(final SchedulerActionSetElementJob job) {
        // Element jobs skip the cancellation check and keep flow control waiting until the
        // adapter's callback arrives.
        Integer elemIndex = resolveElementIndex(job);
        if (elemIndex == null) return;

        SchedulerClientRequest<SchedulerActionSet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

        getAdapter().setAction(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                // Both error and response go through jobDoneWithHandleResult, so the job's
                // handleResult is called from the Runnable given to flow control.
                jobDoneWithHandleResult(job, errorType, clientResponse);
            }
        });
    }

    public void visit( final SchedulerActionGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
        } else {
            Integer elemIndex = resolveElementIndex(job);
            if (elemIndex == null) return;

            SchedulerClientRequest<SchedulerActionGet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

            // Same sequence as the group set visit, but it calls getAction with a
            // SchedulerActionGet request.
            getAdapter().getAction(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                    job.handleResult(clientResponse, errorType);
                }
            });
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    public void visit( final SchedulerActionGetElementJob job) {
        Integer elemIndex = resolveElementIndex(job);
        if (elemIndex == null) return;

        SchedulerClientRequest<SchedulerActionGet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

        getAdapter().getAction(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                jobDoneWithHandleResult(job, errorType, clientResponse);
            }
        });
    }

    public void visit(final SchedulerGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
        } else {
            Integer elemIndex = resolveElementIndex(job);
            if (elemIndex == null) return;

            SchedulerClientRequest<SchedulerGet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

            // Asks for the whole scheduler state with a SchedulerGet request, not for a single
            // action.
            getAdapter().get(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                    job.handleResult(clientResponse, errorType);
                }
            });
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    public void visit(final SchedulerGetElementJob job) {
        Integer elemIndex = resolveElementIndex(job);
        if (elemIndex == null) return;

        SchedulerClientRequest<SchedulerGet> clientRequest = new SchedulerClientRequest<>(job, job.getRequest(), elemIndex);

        getAdapter().get(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                jobDoneWithHandleResult(job, errorType, clientResponse);
            }
        });
    }

    /**
     * Shared ending for element replies, cancellations and lookup failures. Flow control gets the
     * error, and the Runnable hands the same error and response, either of which may be null, to
     * handleResult.
     */
    private void jobDoneWithHandleResult(final SchedulerJob job, final ErrorType errorType, final SchedulerClientResponse clientResponse) {
        getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
            @Override
            public void run() {
                job.handleResult(clientResponse, errorType);
            }
        });
    }

    /**
     * Turns the checked ApiException from the lookup into a finished job plus a null return, so
     * callers test for null instead of catching.
     */
    Integer resolveElementIndex(SchedulerJob job) {
        Integer result = null;
        try {
            result = getElemIndex(job);
        } catch (ApiException ex) {
            jobDoneWithHandleResult(job, new ErrorType(ex), null);
        }
        return result;
    }

    int getElemIndex(SchedulerJob job) throws ApiException {
        // Finds the SIG model matching the job's request among the group's SIG models and returns
        // its element index. An ApiException from the finder propagates to resolveElementIndex.
        return new StackModelFinder().getSigModel(job.getRequest(), job.getGroup().getSigModelsImpl()).getElem();
    }
}
