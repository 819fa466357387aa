/*
 * Carries a parameterised SIG model read addressed to a group and reports through a
 * GenericGroupHandler only. Each reply arriving in handleResult is matched to a group member by
 * server address and passed to the handler with the rebuilt model. A timeout or a missing response
 * becomes a handler error. The synchronized canceled flag is stored here but handleResult never
 * checks it.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupGetWithParamsJob<T extends ControlValueGetWithParamsSigModel<T>> extends ControlGroupJobBase {
    private final T request;
    /**
     * Final because this job has only the handler constructor, unlike ControlGroupGetJob.
     */
    private final GenericGroupHandler<T> handler;
    private boolean canceled;

    public ControlGroupGetWithParamsJob(T request, GroupImpl group, GenericGroupHandler<T> handler) {
        super(group);

        this.request = request;
        this.handler = handler;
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
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public ControlGroupGetWithParamsJob cloneVisitable() {
        return new ControlGroupGetWithParamsJob<>(request, getGroup(), handler);
    }

    /**
     * The null checks are ordered differently from the element jobs but give the same precedence:
     * error first, then a null response as UNKNOWN, and only then success.
     */
    public void handleResult(GenericControlGetResponse response, ErrorType errorType)
    {
        if (errorType != null)
            handler.error(getGroup(), errorType);
        else if (response == null)
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        else {
            // Uses the server address from the response to find the element within this job's
            // group.
            ElementImpl element = getGroup().findElementByAddress(response.getServer());
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            handler.success(element, getGroup(), resultObject);
        }
    }

    /**
     * Only sets the flag; no pending result is dropped here.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public GenericGroupHandler getHandler() {
        return handler;
    }
}
