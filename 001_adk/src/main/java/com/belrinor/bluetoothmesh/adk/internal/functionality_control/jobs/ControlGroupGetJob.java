/*
 * Runs a SIG model read addressed to a group and delivers results to one of two kinds of listener.
 * Each constructor sets one of them: a GetGroupStatusCallback, which receives the group and
 * result, or a GenericGroupHandler, which also receives the element that answered. handleResult
 * sends the outcome to the callback if one is set, and otherwise to the handler. A synchronized
 * canceled flag can be set and read across threads, but handleResult does not read it, so the code
 * that delivers results must check isCanceled itself.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupGetJob<T extends ControlValueGetSigModel<T>> extends ControlGroupJobBase {
    private final T request;
    /**
     * Exactly one of callback and handler is non-null, depending on the constructor used, which is
     * why neither field is final.
     */
    private GetGroupStatusCallback<T> callback;
    private GenericGroupHandler<T> handler;
    /**
     * Starts false. A clone is built through a constructor, so it starts uncanceled again even if
     * this job was canceled.
     */
    private boolean canceled;

    public ControlGroupGetJob(T request, GroupImpl group, GenericGroupHandler<T> handler) {
        super(group);

        this.request = request;
        this.handler = handler;
    }

    public ControlGroupGetJob(T request, GroupImpl group, GetGroupStatusCallback<T> callback) {
        super(group);

        this.request = request;
        this.callback = callback;
    }

    public ControlValueGetSigModel<T> getRequest() {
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
    public FlowControlVisitable cloneVisitable() {
        // Keeps the listener kind: a handler job clones into a handler job, and otherwise into a
        // callback job.
        if (handler != null)
            return new ControlGroupGetJob<>(request, getGroup(), handler);

        return new ControlGroupGetJob<>(request, getGroup(), callback);
    }

    /**
     * The callback is checked first. Without one, the handler path applies the same order: error,
     * then response, then UNKNOWN.
     */
    public void handleResult(GenericClientResponse response, ErrorType errorType) {
        if (callback != null) {
            handleResultForCallback(response, errorType);
            return;
        }

        if (errorType != null)
            handler.error(getGroup(), errorType);
        else if (response != null) {
            // Looks up, by the reply's server address, which group member answered, so the handler
            // can tell the replies of several elements apart.
            ElementImpl element = getGroup().findElementByAddress(response.getServer());
            var resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            handler.success(element, getGroup(), resultObject);
        }
        else
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    /**
     * Same precedence as the handler path, but no element lookup, since this callback only
     * receives the group.
     */
    private void handleResultForCallback(GenericClientResponse response, ErrorType errorType) {
        if (errorType != null)
            callback.error(getGroup(), errorType);
        else if (response != null) {
            T resultObject = request.updateModel(response.getCurrentState(), response.getTargetState(), response.getRemainingMs());
            callback.success(getGroup(), resultObject);
        }
        else
            callback.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    /**
     * Synchronized with isCanceled so a flag set on one thread is visible to a reader on another.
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
