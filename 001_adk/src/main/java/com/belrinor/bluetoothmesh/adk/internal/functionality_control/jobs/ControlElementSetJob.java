/*
 * Represents a set request sent to one element's SIG model, together with its
 * ControlRequestParameters, while it passes through flow control. The visitor sends it via accept.
 * The outcome comes back through handleResult, where the parameters decide whether a missing
 * response counts as success. Unlike the get jobs, it returns false from shouldQueue.
 * cloneVisitable carries the same request, parameters and callback into a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementSetJob<T extends ControlValueSetSigModel<T>> extends ControlElementJobBase {
    private final T request;
    /**
     * Read in handleResult: its getRequestReply flag tells whether a reply was expected.
     */
    private final ControlRequestParameters parameters;
    private final SetElementStatusCallback<T> callback;

    public ControlElementSetJob(T request, ElementImpl element, GroupImpl group, ControlRequestParameters parameters, SetElementStatusCallback<T> callback) {
        super(element, group);

        this.request = request;
        this.parameters = parameters;
        this.callback = callback;
    }

    public ControlValueSetSigModel<T> getRequest() {
        return request;
    }

    public ControlRequestParameters getParameters() {
        return parameters;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Arrives as (null, TIMEOUT), so it is reported as an error even when no reply was
        // requested, because the error check runs first.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ControlElementSetJob<>(request, getElementImpl(), getGroupImpl(), parameters, callback);
    }

    /**
     * Decision order, traced: an error always reports error; a response builds a model and reports
     * success; no response with getRequestReply false means nothing was awaited, so the call is
     * treated as success; no response while a reply was expected is UNKNOWN.
     */
    public void handleResult(GenericClientResponse response, ErrorType errorType) {
        if (errorType != null)
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        else if (response != null) {
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            // Passes the element and group along with the model built from the reply.
            callback.success(getElementImpl(), getGroupImpl(), resultObject);
        }
        else if (!parameters.getRequestReply())
            callback.success(null, getGroupImpl(), null);
        else
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public boolean shouldQueue() {
        // Opts this job out of queuing, unlike the get jobs, which keep the inherited behaviour.
        return false;
    }
}
