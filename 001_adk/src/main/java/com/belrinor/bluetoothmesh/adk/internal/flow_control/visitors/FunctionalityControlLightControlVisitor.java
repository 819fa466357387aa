/*
 * Turns light control get and set jobs into adapter requests and reports each job's completion to
 * the owning visitor's flow control. Every visit method first resolves a SIG model through
 * getLightControlModel, which completes the job itself on failure and returns null. Element jobs
 * stay open until the adapter calls back, then finish through jobDoneWithHandleResult. Group jobs
 * are first checked for cancellation. They are marked done with no error right after the request
 * is sent, and the adapter callback gives them their response directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlLightControlVisitor extends FlowControlSubVisitor {

    public FunctionalityControlLightControlVisitor(FlowControlVisitor flowControlVisitor) {
        super(flowControlVisitor);
    }

    /**
     * Creates a new finder on every call. Because it is package-private and not final, a subclass
     * in the same package can return another finder, and getLightControlModel will use it.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Returns the adapter's shared instance. Every visit method sends its request through whatever
     * this returns, so overriding it redirects all requests made here.
     */
    LightControlAdapter getAdapter() {
        return LightControlAdapter.getInstance();
    }

    /**
     * Reads a property from a single element. Flow control sees this job as done only once the
     * adapter's callback fires, not when the request is sent.
     */
    public void visit(final LightControlElementGetPropertyJob job) {

        Model sigModel = getLightControlModel(job);
        // A null model means getLightControlModel has already completed the job with the lookup
        // error. Returning here keeps the job from being completed a second time.
        if (sigModel == null) {
            // error occurred
            return;
        }

        // The request bundles the job, the resolved model and the job's state object, and the
        // generic parameter names the matching get message type.
        LightControlClientRequest<LightControlPropertyGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getProperty(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                // The response and error reach the job only through the Runnable handed to flow
                // control inside jobDoneWithHandleResult.
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same steps as the element property get, with getMode as the adapter call.
     */
    public void visit(final LightControlElementGetModeJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlModeGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same steps as the element property get, with getOccupancyMode as the adapter call.
     */
    public void visit(final LightControlElementGetOccupancyModeJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlOccupancyModeGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Same steps again, with getLightOnOff as the adapter call.
     */
    public void visit(final LightControlElementGetOnOffJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlLightOnOffGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Set jobs for a single element follow the same lookup, request and callback steps as the get
     * jobs. Only the adapter method and the message type differ.
     */
    public void visit(final LightControlElementSetModeJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlModeSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Sends a property set for one element, and the job stays open until the adapter replies.
     */
    public void visit(final LightControlElementSetPropertyJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlPropertySet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setProperty(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Sends a light on/off set for one element, and completion waits for the adapter callback.
     */
    public void visit(final LightControlElementSetLightOnOffJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlLightOnOffSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Sends an occupancy mode set for one element, and completion waits for the adapter callback.
     */
    public void visit(final LightControlElementSetOccupancyModeJob job) {

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlOccupancyModeSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * In the group variant, cancellation is checked before the model lookup and before any request
     * is sent. The element methods above do not check it.
     */
    public void visit(final LightControlGroupGetPropertyJob job) {
        if (job.isCanceled()) {
            // A canceled job still finishes through flow control, with TASK_CANCELED and a null
            // response, so its handler is still called.
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlPropertyGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getProperty(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                // This callback skips flow control and hands the response straight to the job,
                // because flow control was already told the job is done below.
                job.handleResult(response, error);
            }
        });

        // Runs right after the adapter call returns, not from its callback, so flow control can
        // move on without waiting for any reply. A null error and a null Runnable mean nothing of
        // the job is run through flow control on this path.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group mode get follows the same order: a cancellation check, then model lookup, then the
     * request, then an immediate jobDone.
     */
    public void visit(final LightControlGroupGetModeJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlModeGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                // Any mode response is delivered directly to the job, outside flow control.
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group occupancy mode get follows the same order as the group property get.
     */
    public void visit(final LightControlGroupGetOccupancyModeJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlOccupancyModeGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group light on/off get follows the same order as the group property get.
     */
    public void visit(final LightControlGroupGetLightOnOffJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlLightOnOffGet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().getLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                // Any on/off response is delivered straight to the job, after the job was already
                // reported done.
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group mode set follows the same order: a cancellation check, model lookup, request, then an
     * immediate jobDone.
     */
    public void visit(final LightControlGroupSetModeJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlModeSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        // Flow control is released as soon as the set request is handed to the adapter.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group property set follows the same order as the other group jobs.
     */
    public void visit(final LightControlGroupSetPropertyJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlPropertySet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setProperty(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group light on/off set follows the same order as the other group jobs.
     */
    public void visit(final LightControlGroupSetLightOnOffJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlLightOnOffSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group occupancy mode set follows the same order as the other group jobs.
     */
    public void visit(final LightControlGroupSetOccupancyModeJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model sigModel = getLightControlModel(job);
        if (sigModel == null) {
            // error occurred
            return;
        }

        LightControlClientRequest<LightControlOccupancyModeSet> request = new LightControlClientRequest<>(job, sigModel, job.getState());
        getAdapter().setOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
            @Override
            public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        // As in every group method, this is reached only when the job was not canceled and a model
        // was found. The two early returns above have already completed the job.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Looks up the SIG model that matches the job's state among the SIG models of the job's group.
     * On ApiException it wraps the exception in an ErrorType, completes the job with a null
     * response, and returns null. Callers must treat null as already handled and return without
     * reporting the job again.
     */
    Model getLightControlModel(LightControlJobBase job) {
        try {
            return getStackModelFinder().getSigModel(job.getState(), job.getGroup().getSigModelsImpl());
        } catch (ApiException ex) {
            ErrorType error = new ErrorType(ex);
            jobDoneWithHandleResult(job, null, error);
            return null;
        }
    }

    /**
     * Passes the error to jobDone and wraps the job's handleResult, called with the response and
     * that same error, in a Runnable given to flow control. The job's handler is never called
     * directly here. A null response is passed for cancellation and model lookup failures.
     */
    private void jobDoneWithHandleResult(final LightControlJobBase job, final LightControlClientResponse responseToCallback, final ErrorType error) {
        getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handleResult(responseToCallback, error);
            }
        });
    }
}
