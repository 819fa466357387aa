/*
 * Holds a scheduler status as the boolean array produced by
 * Utils.convertByteArrayToBooleanArrayAndReverse. getSchedules returns that same array instance.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class SchedulerStatusImpl implements SchedulerStatus {

    private final boolean[] schedules;

    public SchedulerStatusImpl(byte[] data) {
        this.schedules = Utils.convertByteArrayToBooleanArrayAndReverse(data);
    }

    @Override
    public boolean[] getSchedules() {
        return schedules;
    }

}
