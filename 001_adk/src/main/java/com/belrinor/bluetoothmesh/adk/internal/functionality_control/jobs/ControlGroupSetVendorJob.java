/*
 * Holds a group-addressed vendor model set and reports its outcome to a
 * SetVendorGroupStatusCallback with no result model. handleResult receives a success flag and an
 * optional error. The flag takes precedence, and a false flag with no error becomes UNKNOWN.
 * Timeouts use the same path, and clones share the request and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupSetVendorJob<T extends ControlValueSetVendorModel> extends ControlGroupJobBase {
    private final T request;
    /**
     * Receives the group only, never an element or a result object.
     */
    private final SetVendorGroupStatusCallback callback;

    public ControlGroupSetVendorJob(T request, GroupImpl group, SetVendorGroupStatusCallback callback) {
        super(group);
        this.request = request;
        this.callback = callback;
    }

    public ControlValueSetVendorModel getRequest() {
        return request;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // false plus TIMEOUT leads to callback.error with the timeout.
        handleResult(false, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ControlGroupSetVendorJob<>(request, getGroup(), callback);
    }

    /**
     * For example, (true, TIMEOUT) still reports success, because the flag is tested before the
     * error.
     */
    public void handleResult(boolean success, ErrorType errorType) {
        if (success)
            callback.success(getGroup());
        else if (errorType != null)
            callback.error(getGroup(), errorType);
        else
            callback.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public boolean shouldQueue() {
        // Opts out of queuing, matching the other set jobs.
        return false;
    }
}
