package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time job addressed to a whole group. Results are reported through a group handler instead of a
 * per-element callback.
 */
public abstract class TimeGroupJobBase<T, U extends TimeResponse> extends TimeJobBase<T> {

    private boolean canceled = false;

    private TimeGroupHandler<U> handler;

    /**
     * Synchronized so that a cancel from another thread is seen by isCanceled. Once set, the flag
     * is never cleared.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public TimeGroupHandler<U> getHandler() {
        return handler;
    }

    public void setHandler(TimeGroupHandler<U> handler) {
        this.handler = handler;
    }

}
