/*
 * Completes a bind once the device has answered: it records the model in its group and reports the
 * outcome to the job's callback, which may be null. A visitor dispatches the job for execution,
 * and cloneVisitable makes a new job with the same group, model and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.Collections;

public class FunctionalityBinderSetBindJob extends FunctionalityBinderSetJob {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch, so the visitor runs its overload for bind jobs.
        visitor.getFunctionalityBinderVisitor().visit(this);
    }

    @Override
    public void handleResult(ErrorType errorType) {
        // A device-side error is passed on unchanged, and the local group is left as it was.
        if (errorType != null) {
            if (callback != null) {
                callback.error(Collections.singletonList(model), getGroup(), errorType);
            }
            return;
        }

        try {
            // The group is updated only after the device has confirmed the binding, so local state
            // records no binding that the device rejected.
            getGroupImpl().addModel(getModelImpl());
        } catch (DatabaseException e) {
            if (callback != null) {
                // This is reported as a save failure even though the device already holds the
                // binding.
                callback.error(Collections.singletonList(model),getGroup() , new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
            return;
        }

        if(callback != null) {
            callback.succeed(Collections.singletonList(model),getGroup() );
        }
    }

    @Override
    public FunctionalityBinderSetBindJob cloneVisitable() {
        // The clone shares the group, model and callback objects by reference.
        FunctionalityBinderSetBindJob functionalityBinderSetBindJob = new FunctionalityBinderSetBindJob();
        functionalityBinderSetBindJob.setGroupImpl(group);
        functionalityBinderSetBindJob.setModelImpl(model);
        functionalityBinderSetBindJob.setCallback(callback);
        return functionalityBinderSetBindJob;
    }
}
