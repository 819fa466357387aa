/*
 * Ties a TAI-UTC Delta Get to its reply and send jobs, for one element or a group. matchesResponse
 * accepts only replies whose event type is the TAI-UTC delta status event,
 * createStatusFromResponse wraps their bytes in a TAI-UTC delta status, and every provide call
 * builds a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetGroupRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Reads the TAI-UTC Delta state; answered by the TAI-UTC delta status.
 */
public abstract class TimeTaiUtcDeltaGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate, TimeGetGroupRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        // A reply of any other time event type fails matchesResponse, since it compares with ==.
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
    }

    @Override
    public TimeTaiUtcDeltaStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        // The reply bytes are passed on as they are, wrapped in a new TAI-UTC delta status object.
        return new TimeTaiUtcDeltaStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeTaiUtcDeltaGetElementJob provideElementJob() {
        return new TimeTaiUtcDeltaGetElementJob();
    }

    @Override
    public TimeTaiUtcDeltaGetGroupJob provideGroupJob() {
        return new TimeTaiUtcDeltaGetGroupJob();
    }
}
