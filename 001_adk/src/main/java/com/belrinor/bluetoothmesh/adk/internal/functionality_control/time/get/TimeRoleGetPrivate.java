/*
 * Ties a Time Role Get to its reply and its one send job. It implements only the element request
 * interface, so there is no group job. Replies are matched by the time role status event and
 * become a time role status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Reads the Time Role of one element; answered by the time role status.
 */
public abstract class TimeRoleGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        // Through matchesResponse, a reply with any other event type, such as a time status, is
        // not taken for this request.
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
    }

    @Override
    public TimeRoleStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        return new TimeRoleStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeRoleGetElementJob provideElementJob() {
        return new TimeRoleGetElementJob();
    }
}
