package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;

/**
 * Shared state of the bind and unbind jobs. Model, group and callback are package-visible so
 * subclasses read them directly; callback may be null.
 */
public abstract class FunctionalityBinderSetJob extends JobBase {

    ModelImpl model;
    GroupImpl group;
    FunctionalityBinderCallback callback;

    public Model getModel() {
        return model;
    }

    public ModelImpl getModelImpl() {
        return model;
    }

    public void setModelImpl(ModelImpl model) {
        this.model = model;
    }

    public Group getGroup() {
        return group;
    }

    public GroupImpl getGroupImpl() {
        return group;
    }

    public void setGroupImpl(GroupImpl group) {
        this.group = group;
    }

    public void setCallback(FunctionalityBinderCallback callback) {
        this.callback = callback;
    }

    public abstract void handleResult(ErrorType errorType);

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * The stack reports a failed bind or unbind itself, so the job does not time out.
     */
    @Override
    public boolean shouldTimeout() {
        return false;
    }
}
