/*
 * Wraps a set request for one element's vendor model and reports the outcome through a
 * SetVendorElementStatusCallback. Vendor replies carry no decoded state, so handleResult takes
 * only a success flag and an error. success and error get the element and group, with no result
 * object. Timeouts enter the same path, and clones share the request and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementSetVendorJob<T extends ControlValueSetVendorModel> extends ControlElementJobBase {
    private final T request;
    /**
     * Not generic, unlike the SIG job callbacks, because there is no result model to return.
     */
    private final SetVendorElementStatusCallback callback;

    public ControlElementSetVendorJob(T request, ElementImpl element, GroupImpl group, SetVendorElementStatusCallback callback) {
        super(element, group);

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
        // Passes false together with TIMEOUT, so the error branch reports the timeout.
        handleResult(false, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ControlElementSetVendorJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }

    /**
     * The success flag is tested before the error, so true reports success even if an error object
     * is also passed. false with a null error falls through to UNKNOWN.
     */
    public void handleResult(boolean success, ErrorType errorType) {
        if (success)
            callback.success(getElementImpl(), getGroupImpl());
        else if (errorType != null)
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        else
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public boolean shouldQueue() {
        // Opts out of queuing, as the SIG set jobs do.
        return false;
    }
}
