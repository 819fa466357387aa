/*
 * Sends Bluetooth mesh time requests (time, zone, TAI-UTC delta and role) through the time adapter
 * and reports each job's completion to flow control. Every visit method first resolves a SIG model
 * through getModel, which looks in the job's group's SIG models; on failure getModel finishes the
 * job itself and returns null. Element jobs keep the flow-control job open until the adapter
 * callback arrives, and only then report done with a Runnable that delivers the response. Group
 * jobs check cancellation first, dispatch the request, and report done at once; the adapter
 * callback later passes results straight to the job.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Sub-visitor for time jobs; all completion goes through the FlowControlVisitor given at
 * construction, reached with getVisitor().
 */
public class FunctionalityControlTimeVisitor extends FlowControlSubVisitor {

    public FunctionalityControlTimeVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Element time get: flow control sees the job as finished only inside the adapter callback, so
     * the job occupies flow control until a response or error comes back.
     */
    public void visit(TimeGetElementJob job) {
        final Model model  = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        // The request bundles the job, the element that owns the resolved model, and the caller's
        // TimeGet; the element is taken from the model, not from the job.
        TimeClientRequest<TimeGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().get(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same pattern as the TimeGet element job, routed to getZone; the result reaches the job only
     * via jobDoneWithHandleResult in the callback.
     */
    public void visit(TimeZoneGetElementJob job) {
        final Model model  = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeZoneGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getZone(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same pattern, routed to getTaiUtcDelta; completion waits for the adapter callback.
     */
    public void visit(TimeTaiUtcDeltaGetElementJob job) {
        final Model model  = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeTaiUtcDeltaGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same pattern, routed to getRole.
     */
    public void visit(TimeRoleGetElementJob job) {
        final Model model  = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeRoleGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getRole(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Element time set: sent through set, and like the gets the job is reported done only when the
     * adapter calls back.
     */
    public void visit(TimeSetElementJob job) {
        final Model model = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().set(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Zone set via setZone; completion waits for the callback.
     */
    public void visit(TimeZoneSetElementJob job) {
        final Model model  = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeZoneSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setZone(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * TAI-UTC delta set via setTaiUtcDelta; completion waits for the callback.
     */
    public void visit(TimeTaiUtcDeltaSetElementJob job) {
        final Model model = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeTaiUtcDeltaSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Role set via setRole; completion waits for the callback.
     */
    public void visit(TimeRoleSetElementJob job) {
        final Model model = getModel(job.getRequest(), job);
        if (model == null) return; // job is done in getModel function
        TimeClientRequest<TimeRoleSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setRole(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Group time get: cancellation is checked before any model lookup, so a canceled job sends
     * nothing and completes with TASK_CANCELED and a null response through the same path as an
     * error.
     */
    public void visit(TimeGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
        } else {

            final Model model  = getModel(job.getRequest(), job);
            if (model == null) return; // job is done in getModel function
            final TimeClientRequest<TimeGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
            getAdapter().get(request, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                    // The job was already reported done below, so the callback calls handleResult
                    // directly instead of going through flow control again.
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Group zone get: same cancel-check, dispatch, and immediate-release sequence as the TimeGet
     * group job.
     */
    public void visit(TimeZoneGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
        } else {

            final Model model  = getModel(job.getRequest(), job);
            if (model == null) return; // job is done in getModel function
            final TimeClientRequest<TimeZoneGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
            getAdapter().getZone(request, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Group TAI-UTC delta get: same sequence; results reach the job only through the adapter
     * callback.
     */
    public void visit(TimeTaiUtcDeltaGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
        } else {

            final Model model  = getModel(job.getRequest(), job);
            if (model == null) return; // job is done in getModel function
            final TimeClientRequest<TimeTaiUtcDeltaGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
            getAdapter().getTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Creates a new StackModelFinder on each call; no finder is kept between jobs.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * All visits share the single TimeAdapter instance.
     */
    TimeAdapter getAdapter() {
        return TimeAdapter.getInstance();
    }

    /**
     * Resolves the SIG model for the request from the group's SIG models, for element and group
     * jobs alike. On ApiException it completes the job with an ErrorType built from the exception
     * and a null response, then returns null so the caller returns without sending.
     */
    Model getModel (TimeRequest request, TimeJobBase job) {
        Model resultModel;

        try {
            resultModel = getStackModelFinder().getSigModel(request, job.getGroup().getSigModelsImpl());
        } catch (ApiException e) {

            // finish job immediately
            ErrorType error = new ErrorType(e);
            jobDoneWithHandleResult(job, null, error);
            return null;
        }
        return resultModel;
    }

    /**
     * Reports the job done to flow control with the given error, along with a Runnable that hands
     * the response and error to the job; when that Runnable runs is decided by flow control, not
     * here.
     */
    private void jobDoneWithHandleResult(TimeJobBase job, final TimeClientResponse response, final ErrorType error) {
        getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, error);
            }
        });
    }

}
