/*
 * Completes an unbind once the device has answered: it removes the model from its group and
 * reports the outcome to the job's callback, which may be null. A visitor dispatches the job for
 * execution, and cloneVisitable makes a new job with the same group, model and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.Collections;

public class FunctionalityBinderSetUnbindJob extends FunctionalityBinderSetJob {
    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch, so the visitor runs its overload for unbind jobs.
        visitor.getFunctionalityBinderVisitor().visit(this);
    }

    @Override
    public void handleResult(ErrorType errorType) {
        // A device-side error is passed on unchanged, and the model stays in the local group.
        if (errorType != null) {
            if (callback != null) {
                callback.error(Collections.singletonList(model), getGroup(), errorType);
            }
            return;
        }

        try {
            // The model is removed locally only after the device has confirmed the unbinding, so a
            // rejected request leaves local state untouched.
            getGroupImpl().removeModel(getModelImpl());
        } catch (DatabaseException e) {
            if (callback != null) {
                // This is reported as a save failure even though the device has already dropped
                // the binding.
                callback.error(Collections.singletonList(model),getGroup() , new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
            }
            return;
        }

        if(callback != null) {
            callback.succeed(Collections.singletonList(model),getGroup() );
        }
    }

    @Override
    public FunctionalityBinderSetUnbindJob cloneVisitable() {
        // The clone shares the group, model and callback objects by reference.
        FunctionalityBinderSetUnbindJob functionalityBinderSetUnbindJob = new FunctionalityBinderSetUnbindJob();
        functionalityBinderSetUnbindJob.setGroupImpl(group);
        functionalityBinderSetUnbindJob.setModelImpl(model);
        functionalityBinderSetUnbindJob.setCallback(callback);
        return functionalityBinderSetUnbindJob;    }
}
