/*
 * Base for scheduler jobs aimed at a single element. It stores the target element and the
 * callback, and turns each result into one callback call.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

public abstract class SchedulerElementJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends SchedulerJob<REQ, RES> {

    private Element element;
    private SchedulerElementCallback<RES> callback;

    @Override
    public void handleResult(SchedulerClientResponse clientResponse, ErrorType error) {
        if (error != null) {
            callback.error(getElement(), getGroup(), error);
        } else if (!getFlags().isAcknowledged()) {
            callback.success(getElement(), getGroup(), null);
        } else if (clientResponse == null) {
            callback.error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            callback.success(getElement(), getGroup(), createStatus(clientResponse.getStatus()));
        }
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public SchedulerElementCallback<RES> getCallback() {
        return callback;
    }

    public void setCallback(SchedulerElementCallback<RES> callback) {
        this.callback = callback;
    }
}
