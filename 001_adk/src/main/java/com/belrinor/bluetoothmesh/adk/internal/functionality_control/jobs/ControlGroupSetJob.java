/*
 * Sends a SIG model set request to a group and reports the outcome either through a
 * SetGroupStatusCallback or through a GenericGroupHandler, depending on which constructor built
 * it. Both paths share the same precedence rules, and ControlRequestParameters decide whether a
 * missing reply still counts as success. The handler path also resolves which element replied.
 * Like the element set job it returns false from shouldQueue, and it keeps a synchronized canceled
 * flag that handleResult itself does not read.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupSetJob<T extends ControlValueSetSigModel<T>> extends ControlGroupJobBase {
    private final T request;
    /**
     * Its getRequestReply flag is checked whenever a result arrives without a response and without
     * an error.
     */
    private final ControlRequestParameters parameters;
    /**
     * The callback and the handler are mutually exclusive: the constructor used decides which one
     * is set.
     */
    private SetGroupStatusCallback<T> callback;
    private GenericGroupHandler<T> handler;
    private boolean canceled;

    public ControlGroupSetJob(T request, GroupImpl group, ControlRequestParameters parameters, GenericGroupHandler<T> handler) {
        super(group);

        this.request = request;
        this.parameters = parameters;
        this.handler = handler;
    }

    public ControlGroupSetJob(T request, GroupImpl group, ControlRequestParameters parameters, SetGroupStatusCallback<T> callback) {
        super(group);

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
        // A timeout always carries an error, so it fails even for sets that asked for no reply.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Clones keep the same listener kind and the same parameters, so the reply expectation is
        // unchanged.
        if (handler != null)
            return new ControlGroupSetJob<>(request, getGroup(), parameters, handler);

        return new ControlGroupSetJob<>(request, getGroup(), parameters, callback);
    }

    /**
     * With a callback present, everything is delegated and the method returns at once, so the
     * handler, which is null then, is never touched.
     */
    public void handleResult(GenericClientResponse response, ErrorType errorType) {
        if (callback != null) {
            handleResultForCallback(response, errorType);
            return;
        }

        if (errorType != null)
            handler.error(getGroup(), errorType);
        else if (response != null) {
            // The reply's server address is matched to an element of the group, so the handler can
            // see which member reported.
            ElementImpl element = getGroup().findElementByAddress(response.getServer());
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            handler.success(element, getGroup(), resultObject);
        }
        else if (!parameters.getRequestReply())
            handler.success(null, getGroup(), null);
        else
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    /**
     * Mirrors the handler path without an element lookup: error, then response, then
     * unacknowledged success, then UNKNOWN.
     */
    private void handleResultForCallback(GenericClientResponse response, ErrorType errorType) {
        if (errorType != null)
            callback.error(getGroup(), errorType);
        else if (response != null) {
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            callback.success(getGroup(), resultObject);
        }
        else if (!parameters.getRequestReply())
            callback.success(getGroup(), null);
        else
            callback.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public boolean shouldQueue() {
        // Like the element set job, this bypasses queuing.
        return false;
    }

    /**
     * Synchronized so a cancel from another thread becomes visible to isCanceled.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public GenericGroupHandler<T> getHandler() {
        return handler;
    }
}
