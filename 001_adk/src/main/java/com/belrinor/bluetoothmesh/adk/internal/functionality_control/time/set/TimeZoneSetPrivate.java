/*
 * Abstract Set request for the Time Zone state. It reports the time zone status event as its reply
 * type, turns a client response into a TimeZoneStatusImpl from the response's data, and creates a
 * new TimeZoneSetElementJob whenever an element job is asked for.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Sets the Time Zone state; answered by the time zone status.
 */
public abstract class TimeZoneSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }

    @Override
    public TimeZoneStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        // getData is passed on as it is; what an empty or missing payload does is left to
        // TimeZoneStatusImpl.
        return new TimeZoneStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeZoneSetElementJob provideElementJob() {
        return new TimeZoneSetElementJob();
    }
}
