/*
 * Carries a read request for one element's SIG model through flow control and turns each outcome
 * into one callback call. The flow-control visitor reaches the job through accept. A response or a
 * timeout then arrives in handleResult, which asks the request to build a result object from the
 * reported current state, target state and remaining time. cloneVisitable rebuilds the job around
 * the same request, element, group and callback references, so a re-sent job reports to the same
 * listener.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementGetJob<T extends ControlValueGetSigModel<T>> extends ControlElementJobBase {
    /**
     * The same instance is passed to every clone; its updateModel builds the object handed to
     * callback.success.
     */
    private final T request;
    private final GetElementStatusCallback<T> callback;

    public ControlElementGetJob(T request, ElementImpl element, GroupImpl group, GetElementStatusCallback<T> callback) {
        super(element, group);

        this.request = request;
        this.callback = callback;
    }

    public ControlValueGetSigModel<T> getRequest() {
        return request;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the functionality-control visitor picks the overload for this job type.
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Routes the timeout through the normal result path, so it ends in the error branch as
        // TIMEOUT.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ControlElementGetJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }

    /**
     * The error is checked first, so a call with both a response and an error still reports the
     * error. A null response with no error has nothing to build a result from and is reported as
     * UNKNOWN.
     */
    public void handleResult(GenericClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        } else if (response != null) {
            // The result type comes from the request's updateModel, fed the three values read from
            // the response.
            var resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            callback.success(getElementImpl(), getGroupImpl(), resultObject);
        } else {
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
