package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get;

import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerActionGetPrivate;

/**
 * Used to get one entry of the Schedule Register, chosen by its index.
 */
public class SchedulerActionGet extends SchedulerActionGetPrivate {

    private int index;

    /**
     * @param index index of the entry in the Schedule Register
     */
    public SchedulerActionGet(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
