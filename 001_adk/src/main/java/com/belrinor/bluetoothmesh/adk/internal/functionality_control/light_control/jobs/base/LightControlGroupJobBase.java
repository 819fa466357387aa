/*
 * Adds a cancel flag and a group-wide result handler to the shared light control job state, for
 * jobs that address a whole group instead of one element.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

public abstract class LightControlGroupJobBase<T extends LightControlRequest, U extends LightControlResponse> extends LightControlJobBase<T> {

    /**
     * Starts false, and the shown code only ever sets it to true, so a canceled job stays
     * canceled.
     */
    private boolean canceled = false;

    private LightControlGroupHandler<U> handler;

    /**
     * Synchronized together with isCanceled, so a cancel made on one thread is seen by another
     * thread reading the flag.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public LightControlGroupHandler<U> getHandler() {
        return handler;
    }
    
    public void setHandler(LightControlGroupHandler<U> handler) {
        this.handler = handler;
    }
    
}
