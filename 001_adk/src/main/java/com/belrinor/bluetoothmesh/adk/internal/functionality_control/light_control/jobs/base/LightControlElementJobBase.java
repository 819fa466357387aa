/*
 * Holds the target element and the per-element result callback for a light control job, on top of
 * the request state, group and flags kept by LightControlJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public abstract class LightControlElementJobBase<T extends LightControlRequest, U extends LightControlResponse> extends LightControlJobBase<T> {

    private ElementImpl element;
    /**
     * Receives results typed by U, the response type chosen by the concrete job.
     */
    private LightControlElementCallback<U> callback;

    public ElementImpl getElement() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }

    /**
     * Reads the address from the stored element, so setElement must be called before this or it
     * throws NullPointerException.
     */
    public int getDst() {
        return element.getAddress();
    }

    public LightControlElementCallback<U> getCallback() {
        return callback;
    }

    public void setCallback(LightControlElementCallback<U> callback) {
        this.callback = callback;
    }

}
