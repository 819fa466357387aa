/*
 * Ties a Time Zone Get to its reply and send jobs, for one element or a group. matchesResponse
 * accepts only replies carrying the time zone status event, createStatusFromResponse wraps their
 * bytes in a time zone status, and every provide call builds a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetGroupRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Reads the Time Zone state; answered by the time zone status.
 */
public abstract class TimeZoneGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate, TimeGetGroupRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        // This is compared with == in matchesResponse, so a time status or TAI-UTC delta reply is
        // not taken as a zone reply.
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }

    @Override
    public TimeZoneStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        return new TimeZoneStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeZoneGetElementJob provideElementJob() {
        // A new job each call, so element and group sends never share one job object.
        return new TimeZoneGetElementJob();
    }

    @Override
    public TimeZoneGetGroupJob provideGroupJob() {
        return new TimeZoneGetGroupJob();
    }
}
