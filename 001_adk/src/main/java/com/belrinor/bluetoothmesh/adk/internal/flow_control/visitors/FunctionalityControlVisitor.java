/*
 * Dispatches generic control jobs (get, get with parameters, set, and vendor set, each for an
 * element or a group) to the generic adapter and reports their completion to flow control. SIG
 * jobs resolve a model with StackModelFinder.getSigModel from the element's or group's SIG models,
 * while vendor jobs resolve a local vendor model with getVendorModel. If the lookup throws
 * ApiException, the job is finished at once with that error and a null response, or false for
 * vendor jobs. Element jobs and both vendor jobs are reported done only inside the adapter
 * callback. Group SIG jobs check cancellation, dispatch, and report done immediately, and the
 * callback then calls handleResult directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Sub-visitor for generic and vendor control jobs; every completion path goes through
 * getVisitor().getFlowControl().jobDone.
 */
public class FunctionalityControlVisitor extends FlowControlSubVisitor {

    /**
     * Package-private constructor that passes no FlowControlVisitor to the base class; only the
     * public constructor below supplies one.
     */
    FunctionalityControlVisitor() { }

    public FunctionalityControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * A fresh StackModelFinder per call, while every call shares the single GenericAdapter
     * instance.
     */
    StackModelFinder getStackModelFinder() { return new StackModelFinder(); }
    GenericAdapter getControlAdapter() { return GenericAdapter.getInstance(); }

    /**
     * Element get: the model is searched among the element's own SIG models, not a group's.
     */
    public void visit(final ControlElementGetJob job) {
        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest(), job.getElementImpl().getSigModelsImpl());
        } catch (ApiException e) {
            final ErrorType error = new ErrorType(e);
            // Lookup failure finishes the job before any adapter call; the Runnable hands the job
            // a null response with the error.
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            // Returning here keeps the code from building a request with an unassigned model.
            return;
        }
        GenericControlGetRequest request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericClientResponse response, final ErrorType error) {
                // Reporting done inside the callback keeps the job active in flow control until
                // the adapter answers or fails.
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the element get, sent through getValueWithParams so the request's extra
     * parameters are used.
     */
    public void visit(final ControlElementGetWithParamsJob job) {
        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest(), job.getElementImpl().getSigModelsImpl());
        } catch (ApiException e) {
            final ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        GenericControlGetRequest request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValueWithParams(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericClientResponse response, final ErrorType error) {
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Element set: same lookup and failure handling, sent through setValue; completion again waits
     * for the callback.
     */
    public void visit(final ControlElementSetJob job) {
        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest(), job.getElementImpl().getSigModelsImpl());
        } catch (ApiException e) {
            final ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        GenericControlSetRequest request = new GenericControlSetRequest(job, model);
        getControlAdapter().setValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericClientResponse response, final ErrorType error) {
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Element vendor set: the model is resolved only from the request's local vendor model, with
     * no element or group SIG list involved.
     */
    public void visit(final ControlElementSetVendorJob job) {
        Model model;
        try {
            model = getStackModelFinder().getVendorModel(job.getRequest().getLocalVendorModel());
        } catch (ApiException e) {
            final ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    // Vendor jobs report a boolean outcome, so a failed lookup is delivered as
                    // false together with the error.
                    job.handleResult(false, error);
                }
            });
            return;
        }

        VendorControlSetRequest request = new VendorControlSetRequest(job, model);
        getControlAdapter().setVendorValue(request, new GenericAdapter.SetVendorValueCallback() {
            @Override
            public void result(VendorControlSetRequest request, final boolean success, final ErrorType error) {
                // The success flag and error from the adapter are both forwarded to the job once
                // flow control runs the Runnable.
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(success, error);
                    }
                });
            }
        });
    }

    /**
     * Group get: a canceled job completes with TASK_CANCELED and a null response, and neither the
     * model lookup nor the adapter is reached.
     */
    public void visit(final ControlGroupGetJob job) {
        if (job.isCanceled()) {
            final ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
        } else {

            Model model;
            try {
                // Group jobs search the group's SIG models instead of an element's.
                model = getStackModelFinder().getSigModel(job.getRequest(), job.getGroup().getSigModelsImpl());
            } catch (ApiException e) {
                final ErrorType error = new ErrorType(e);
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, error);
                    }
                });
                return;
            }

            GenericControlGetRequest request = new GenericControlGetRequest(job, model);
            getControlAdapter().getValue(request, new GenericAdapter.GenericClientCallback() {
                @Override
                public void result(final GenericClientResponse response, final ErrorType error) {
                    // The job has already been reported done below, so the callback hands the
                    // response to the job directly.
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Group get with parameters, generic over the request type T; same cancel-check, dispatch, and
     * immediate-release sequence as the plain group get.
     */
    public <T extends ControlValueGetWithParamsSigModel<T>> void visit(final ControlGroupGetWithParamsJob<T> job) {
        if (job.isCanceled()) {
            final ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
        } else {

            Model model;
            try {
                model = getStackModelFinder().getSigModel(job.getRequest(), job.getGroup().getSigModelsImpl());
            } catch (ApiException e) {
                final ErrorType error = new ErrorType(e);
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, error);
                    }
                });
                return;
            }

            GenericControlGetRequest request = new GenericControlGetRequest(job, model);
            getControlAdapter().getValueWithParams(request, new GenericAdapter.GenericClientCallback() {
                @Override
                public void result(final GenericClientResponse response, final ErrorType error) {
                    // Results after release go straight to the job, as in the plain group get.
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Group set: same cancel check and immediate release as the group gets, sent through setValue.
     */
    public void visit(final ControlGroupSetJob job) {
        if (job.isCanceled()) {
            final ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
        } else {

            Model model;
            try {
                model = getStackModelFinder().getSigModel(job.getRequest(), job.getGroup().getSigModelsImpl());
            } catch (ApiException e) {
                final ErrorType error = new ErrorType(e);
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, error);
                    }
                });
                return;
            }

            GenericControlSetRequest request = new GenericControlSetRequest(job, model);
            getControlAdapter().setValue(request, new GenericAdapter.GenericClientCallback() {
                @Override
                public void result(final GenericClientResponse response, final ErrorType error) {
                    job.handleResult(response, error);
                }
            });
            // not waiting for response
            getVisitor().getFlowControl().jobDone(job, null, null);
        }
    }

    /**
     * Group vendor set: unlike the other group jobs here, it has no cancellation check and does
     * not release early; it is reported done only in the adapter callback, exactly like the
     * element vendor set.
     */
    public void visit(final ControlGroupSetVendorJob job) {
        Model model;
        try {
            model = getStackModelFinder().getVendorModel(job.getRequest().getLocalVendorModel());
        } catch (ApiException e) {
            final ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(false, error);
                }
            });
            return;
        }

        VendorControlSetRequest request = new VendorControlSetRequest(job, model);
        getControlAdapter().setVendorValue(request, new GenericAdapter.SetVendorValueCallback() {
            @Override
            public void result(VendorControlSetRequest request, final boolean success, final ErrorType error) {
                // Completion with the adapter's success flag and error is routed through flow
                // control, so handleResult runs when flow control executes the Runnable.
                getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(success, error);
                    }
                });
            }
        });
    }

}
