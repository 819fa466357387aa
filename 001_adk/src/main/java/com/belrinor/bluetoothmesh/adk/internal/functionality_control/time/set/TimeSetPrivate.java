/*
 * Abstract Set request for the Time state, built the same way as the other time Set requests. It
 * gives the event type of the time status reply, wraps the reply data in a TimeStatusImpl, and
 * hands out a TimeSetElementJob.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Sets the Time state; answered by the time status.
 */
public abstract class TimeSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
    }

    @Override
    public TimeStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        return new TimeStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeSetElementJob provideElementJob() {
        // Each call makes a new job, so two requests never share a job's state.
        return new TimeSetElementJob();
    }
}
