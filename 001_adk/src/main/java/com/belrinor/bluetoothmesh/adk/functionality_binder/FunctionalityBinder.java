/*
 * Queues jobs that bind or unbind models to one group, through the flow control of the network
 * that owns the group's subnet. Single-model calls build one job that carries the caller's
 * callback and enqueue it directly. List calls build one job per model, each with no callback of
 * its own, and place them in a jobs container whose composite callback sums up the outcome. That
 * container is wrapped in a start job so the whole batch is enqueued as one item. The group and
 * flow control are fixed at construction and shared by every job this instance creates.
 */
package com.belrinor.bluetoothmesh.adk.functionality_binder;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.functionality_binder.JobsContainerModelBind;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.functionality_binder.JobsContainerModelUnbind;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetBindJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FunctionalityBinder {
    private static final String TAG = FunctionalityBinder.class.getSimpleName();

    private final GroupImpl group;
    private final FlowControl flowControl;

    public FunctionalityBinder(Group group) {
        Logger.v(TAG, "FunctionalityBinder: group " + group);

        // The cast requires a GroupImpl; any other Group implementation throws ClassCastException
        // here, before anything is queued.
        this.group = (GroupImpl) group;
        // Resolved once, so every job from this binder goes to the queue of the network owning the
        // group's subnet.
        flowControl = this.group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }

    public void bindModel(Model model, FunctionalityBinderCallback callback) {
        Logger.d(TAG, "bindModel: " + model);
        // The caller's callback is attached to this single job, so its result reaches the caller
        // without any composite step; the model must be a ModelImpl.
        flowControl.enqueueJob(jobForBindModel((ModelImpl) model, callback));
    }

    /**
     * Binds each of the given models to the group as a separate job.
     * If any job fails, the callback reports an error with the whole list of models;
     * otherwise it passes the successfully bound models.
     *
     * @param models list of models to perform functionality binding
     */
    @Deprecated
    public void bindModels(List<Model> models, FunctionalityBinderCallback callback) {
        Logger.d(TAG, "bindModels: " + models);
        // An empty list reports success at once with an empty list and never touches flow control.
        if (models.isEmpty()) {
            callback.succeed(new ArrayList<Model>(), group);
            return;
        }
        // Receives the batch outcome as pairs of job and result, split into succeeded and failed
        // lists, and turns it into one succeed or error call on the caller's callback.
        CompositeCallback<FunctionalityBinderSetBindJob, Object, ErrorType> compositeCallback =
                new CompositeCallback<FunctionalityBinderSetBindJob, Object, ErrorType>() {
                    @Override
                    public void callback(List<Pair<FunctionalityBinderSetBindJob, Object>> jobsSucceed,
                                         List<Pair<FunctionalityBinderSetBindJob, ErrorType>> jobsErrors) {
                        List<Model> newModels = new ArrayList<>();
                        // Any model without a success fails the whole call. For example, 3 models
                        // with 2 successes takes the error branch.
                        if (jobsSucceed.size() < models.size()) {
                            for (Pair<FunctionalityBinderSetBindJob, ErrorType> error : jobsErrors) {
                                FunctionalityBinderSetBindJob job = error.first;
                                // requireNonNull throws NullPointerException if a pair carries no
                                // job.
                                newModels.add(Objects.requireNonNull(job).getModel());
                            }
                            callback.error(models, group, new ErrorType(ErrorType.TYPE.UNKNOWN));

                        } else {
                            // The reported models are read back from the succeeded jobs, so they
                            // appear in the order jobsSucceed holds them.
                            for (Pair<FunctionalityBinderSetBindJob, Object> success : jobsSucceed) {
                                FunctionalityBinderSetBindJob job = success.first;
                                newModels.add(Objects.requireNonNull(job).getModel());
                            }
                            callback.succeed(newModels, group);
                        }
                    }
                };

        JobsContainerModelBind compositeBinder = new JobsContainerModelBind(compositeCallback);
        // Each per-model job is built with a null callback, so individual results surface only
        // through the composite callback above.
        List<FunctionalityBinderSetBindJob> bindJobs = modelsToBindJobs(getModelsImpl(models));
        compositeBinder.setJobs(bindJobs);

        // The start job wraps the container so the batch enters the flow control queue as a single
        // job.
        CompositeJobStart<FunctionalityBinderSetBindJob, Object, ErrorType> visitableCompositeJob = new CompositeJobStart<>();
        visitableCompositeJob.setJobsContainer(compositeBinder);

        flowControl.enqueueJob(visitableCompositeJob);
    }


    public void unbindModel(Model model, FunctionalityBinderCallback callback) {
        Logger.d(TAG, "unbindModel: " + model);
        // Same path as bindModel but with an unbind job; the model must be a ModelImpl.
        flowControl.enqueueJob(jobForUnbindModel((ModelImpl) model, callback));
    }

    @Deprecated
    public void unbindModels(List<Model> models, FunctionalityBinderCallback callback){
        Logger.d(TAG, "unbindModels: " + models);
        // Same empty-list shortcut as bindModels: immediate success with an empty list and nothing
        // enqueued.
        if (models.isEmpty()) {
            callback.succeed(new ArrayList<Model>(), group);
            return;
        }
        CompositeCallback<FunctionalityBinderSetUnbindJob, Object, ErrorType> compositeCallback =
                new CompositeCallback<FunctionalityBinderSetUnbindJob, Object, ErrorType>() {
                    @Override
                    public void callback(List<Pair<FunctionalityBinderSetUnbindJob, Object>> jobsSucceed,
                                         List<Pair<FunctionalityBinderSetUnbindJob, ErrorType>> jobsErrors) {
                        List<Model> newModels = new ArrayList<>();
                        // Same rule as binding: with 2 models and 1 success, the caller gets error
                        // with the full input list and an UNKNOWN error type.
                        if (jobsSucceed.size() < models.size()) {
                            for (Pair<FunctionalityBinderSetUnbindJob, ErrorType> error : jobsErrors) {
                                FunctionalityBinderSetUnbindJob job = error.first;
                                newModels.add(Objects.requireNonNull(job).getModel());
                            }
                            callback.error(models, group, new ErrorType(ErrorType.TYPE.UNKNOWN));

                        } else {
                            for (Pair<FunctionalityBinderSetUnbindJob, Object> success : jobsSucceed) {
                                FunctionalityBinderSetUnbindJob job = success.first;
                                newModels.add(Objects.requireNonNull(job).getModel());
                            }
                            callback.succeed(newModels, group);
                        }
                    }
                };

        JobsContainerModelUnbind compositeBinder = new JobsContainerModelUnbind(compositeCallback);
        // Unbind jobs also carry a null callback; only the composite callback reports back to the
        // caller.
        List<FunctionalityBinderSetUnbindJob> unbindJobs = modelsToUnbindJobs(getModelsImpl(models));
        compositeBinder.setJobs(unbindJobs);

        CompositeJobStart<FunctionalityBinderSetUnbindJob, Object, ErrorType> visitableCompositeJob = new CompositeJobStart<>();
        visitableCompositeJob.setJobsContainer(compositeBinder);

        flowControl.enqueueJob(visitableCompositeJob);
    }

    /**
     * Keeps input order, so job i binds model i; the null callback leaves reporting to the batch
     * container.
     */
    private List<FunctionalityBinderSetBindJob> modelsToBindJobs(List<ModelImpl> models){
        List<FunctionalityBinderSetBindJob> jobs = new ArrayList<>();

        for (ModelImpl model: models) {
            jobs.add(jobForBindModel(model, null));
        }

        return jobs;
    }

    private List<FunctionalityBinderSetUnbindJob> modelsToUnbindJobs(List<ModelImpl> models) {
        List<FunctionalityBinderSetUnbindJob> jobs = new ArrayList<>();

        for (ModelImpl model : models) {
            jobs.add(jobForUnbindModel(model, null));
        }

        return jobs;
    }

    /**
     * Every job gets this binder's group; callback is null when the job runs inside a composite
     * batch.
     */
    private FunctionalityBinderSetBindJob jobForBindModel(ModelImpl model, FunctionalityBinderCallback callback) {
        FunctionalityBinderSetBindJob job = new FunctionalityBinderSetBindJob();
        job.setModelImpl(model);
        job.setGroupImpl(group);
        job.setCallback(callback);
        return job;
    }

    private FunctionalityBinderSetUnbindJob jobForUnbindModel(ModelImpl model, FunctionalityBinderCallback callback) {
        FunctionalityBinderSetUnbindJob job = new FunctionalityBinderSetUnbindJob();
        job.setModelImpl(model);
        job.setGroupImpl(group);
        job.setCallback(callback);
        return job;
    }

    /**
     * Casts each model in turn; a Model that is not a ModelImpl throws ClassCastException here,
     * before any batch job is created or enqueued.
     */
    private List<ModelImpl> getModelsImpl(List<Model> models) {
        List<ModelImpl> modelsImpl = new ArrayList<>();

        for (Model model: models) {
            modelsImpl.add((ModelImpl) model);
        }

        return modelsImpl;
    }
}
