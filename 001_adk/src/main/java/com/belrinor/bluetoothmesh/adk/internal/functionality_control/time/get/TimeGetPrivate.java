/*
 * Ties a Time Get to its reply and send jobs, for one element or a group. The time status event
 * decides, through matchesResponse, which replies belong to it, createStatusFromResponse turns the
 * reply bytes into a time status, and each provide call builds a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetGroupRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Reads the Time state; answered by the time status.
 */
public abstract class TimeGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate, TimeGetGroupRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        // matchesResponse compares a reply's event type with this value using ==, so only time
        // status replies pass.
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
    }

    @Override
    public TimeStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        // The raw reply bytes go undecoded into a new time status object.
        return new TimeStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeGetElementJob provideElementJob() {
        return new TimeGetElementJob();
    }

    @Override
    public TimeGetGroupJob provideGroupJob() {
        return new TimeGetGroupJob();
    }
}
