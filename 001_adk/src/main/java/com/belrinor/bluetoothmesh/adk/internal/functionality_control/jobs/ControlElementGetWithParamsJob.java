/*
 * Handles a read request that carries extra parameters for a single element's SIG model, with
 * results arriving as GenericControlGetResponse instead of the generic client response. accept
 * hands the job to the functionality-control visitor. Replies and timeouts both end in
 * handleResult, which calls the callback once per call: error, or success with a model rebuilt
 * from the response. cloneVisitable creates a fresh job that shares the request and callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementGetWithParamsJob<T extends ControlValueGetWithParamsSigModel<T>> extends ControlElementJobBase {
    /**
     * Holds the request with its parameters; getRequest returns it typed as T, so the visitor can
     * read those parameters.
     */
    private T request;
    private GetElementStatusCallback<T> callback;

    public ControlElementGetWithParamsJob(T request, ElementImpl element, GroupImpl group, GetElementStatusCallback<T> callback) {
        super(element, group);

        this.request = request;
        this.callback = callback;
    }

    public T getRequest() {
        return request;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout is delivered as a null response plus a TIMEOUT error, which the first branch
        // of handleResult reports.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ControlElementGetWithParamsJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }

    /**
     * Order matters: the error wins over any response, then a response yields success, and only
     * when both are null is UNKNOWN reported.
     */
    public void handleResult(GenericControlGetResponse response, ErrorType errorType)
    {
        if (errorType != null)
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        else if (response != null)
        {
            // For example, a response reporting current, target and remaining 0 ms becomes
            // whatever model updateModel returns for those values.
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            callback.success(getElementImpl(), getGroupImpl(), resultObject);
        }
        else
        {
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
