/*
 * Turns scene jobs (get, register get, store, delete, recall) into scene client requests, hands
 * them to the scene adapter, and reports completion to the flow control held by the parent
 * visitor. Every visit first resolves the SIG model through getModel, and a failed lookup finishes
 * the job with that error. Element jobs stay open until the adapter calls back, then finish
 * through jobDoneWithHandleResult, which runs the job's result handler as the completion runnable.
 * Group jobs check for cancellation first, report done right after sending, and pass the later
 * callback straight to the job's handleResult.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlSceneVisitor extends FlowControlSubVisitor {

    public FunctionalityControlSceneVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Builds a new finder on every lookup. Being package-private, it can be overridden by a
     * subclass in this package to supply another finder.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Every visit sends through the instance returned by SceneAdapter.getInstance, looked up again
     * on each call.
     */
    SceneAdapter getAdapter() {
        return SceneAdapter.getInstance();
    }

    public void visit(final SceneGetElementJob job) {
        // A null model means getModel has already finished the job with the ApiException, so
        // returning here keeps the job from being finished a second time.
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        // The request bundles the job, the resolved model and the job's own scene request, so the
        // adapter can address the right model.
        SceneClientRequest<SceneGet> request = new SceneClientRequest<>(job, model, job.getRequest());

        // Nothing reports the job done before this callback fires, so the flow control keeps this
        // element job open until the adapter answers.
        getAdapter().get(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                // Completes the job through the flow control, which then runs handleResult with
                // the adapter's response or error.
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    public void visit(final SceneRegisterGetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneRegisterGet> request = new SceneClientRequest<>(job, model, job.getRequest());

        // Same wait-for-callback pattern as the element get, but calls the adapter's register
        // query instead.
        getAdapter().getRegister(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    public void visit(final SceneStoreElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneStore> request = new SceneClientRequest<>(job, model, job.getRequest());

        // The store result reaches the job only through the flow control's completion runnable.
        getAdapter().store(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    public void visit(final SceneDeleteElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneDelete> request = new SceneClientRequest<>(job, model, job.getRequest());

        // Delete follows the same path, so the job is finished exactly once, inside this callback.
        getAdapter().delete(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    public void visit(final SceneGetGroupJob job) {
        // A canceled group job is finished with TASK_CANCELED and a null response before any model
        // lookup, so no request reaches the adapter.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneGet> request = new SceneClientRequest<>(job, model, job.getRequest());

        getAdapter().get(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                // The result goes to the job directly rather than through jobDoneWithHandleResult,
                // because the flow control was already told below that this job is done.
                job.handleResult(response, error);
            }
        });
        // Reports the job done with no error and no runnable as soon as the request is handed to
        // the adapter, without waiting for the callback. Any later result or error reaches the job
        // only through handleResult above.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SceneRegisterGetGroupJob job) {
        // Same cancellation shortcut as the group get, so a canceled register query never builds a
        // request.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneRegisterGet> request = new SceneClientRequest<>(job, model, job.getRequest());

        getAdapter().getRegister(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // As with the group get, the flow control is released before the register response
        // arrives.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SceneStoreGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneStore> request = new SceneClientRequest<>(job, model, job.getRequest());

        // The store response is delivered to the job whenever the adapter calls back, independent
        // of the flow control.
        getAdapter().store(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // Done is reported here even though the store result has not arrived yet.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SceneDeleteGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneDelete> request = new SceneClientRequest<>(job, model, job.getRequest());

        getAdapter().delete(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // Delete also releases the flow control immediately after sending.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SceneRecallGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneRecall> request = new SceneClientRequest<>(job, model, job.getRequest());

        getAdapter().recall(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // Recall also releases the flow control immediately, and the recall response is handled
        // only by the callback above.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * A single-element recall has no cancellation check and, like the other element visits,
     * finishes only when the adapter calls back.
     */
    public void visit(final SceneRecallElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) {
            return;
        }

        SceneClientRequest<SceneRecall> request = new SceneClientRequest<>(job, model, job.getRequest());

        getAdapter().recall(request, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                jobDoneWithHandleResult(job, response, error);
            }
        });
    }

    /**
     * Searches the group's SIG models for the one the request needs. On ApiException it finishes
     * the job itself and returns null, so callers must return at once on null and not report the
     * job again.
     */
    Model getModel(SceneRequestPrivate request, SceneJobBase job) {
        try {
            return getStackModelFinder().getSigModel(request, job.getGroup().getSigModelsImpl());
        } catch (ApiException ex) {
            // Wraps the stack exception so the job receives it as an ErrorType through the same
            // completion path as adapter errors.
            ErrorType error = new ErrorType(ex);
            jobDoneWithHandleResult(job, null, error);
            return null;
        }
    }

    /**
     * Finishes a job through the flow control, passing handleResult as a Runnable so the job sees
     * the response or error only when the flow control runs it. The response is null on
     * cancellation and lookup failure.
     */
    private void jobDoneWithHandleResult(final SceneJobBase job, final SceneClientResponse response, final ErrorType error){
        getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, error);
            }
        });
    }
}
