/*
 * Abstract Set request for the Time Role that ties the request to its reply. One method names the
 * event the role status comes back as, one builds the status object from the reply, and one
 * supplies a new element job for sending. A concrete subclass is needed before it can be used.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Sets the Time Role; answered by the time role status.
 */
public abstract class TimeRoleSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
    }

    @Override
    public TimeRoleStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        // The reply's raw bytes go whole to TimeRoleStatusImpl, so no decoding happens here.
        return new TimeRoleStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeRoleSetElementJob provideElementJob() {
        return new TimeRoleSetElementJob();
    }
}
