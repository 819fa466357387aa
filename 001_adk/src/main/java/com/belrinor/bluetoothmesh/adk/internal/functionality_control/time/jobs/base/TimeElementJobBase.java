package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

/**
 * Time job addressed to a single element. The element supplies the destination address, and
 * results go to a per-element callback typed to the expected response.
 */
public abstract class TimeElementJobBase<T, U extends TimeResponse> extends TimeJobBase<T> {

    private ElementImpl element;
    private TimeElementCallback<U> callback;

    public ElementImpl getElement() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }

    /**
     * Needs setElement to be called first. With no element set, this throws NullPointerException.
     */
    public int getDst() {
        return element.getAddress();
    }

    public TimeElementCallback<U> getCallback() {
        return callback;
    }

    public void setCallback(TimeElementCallback<U> callback) {
        this.callback = callback;
    }

}
