/*
 * Abstract Set request for the TAI-UTC Delta state. Its reply is marked by the TAI-UTC delta
 * status event type, and the reply data goes unparsed to TimeTaiUtcDeltaStatusImpl. Each call of
 * provideElementJob returns a fresh TimeTaiUtcDeltaSetElementJob to carry the request to an
 * element.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Sets the TAI-UTC Delta state; answered by the TAI-UTC delta status.
 */
public abstract class TimeTaiUtcDeltaSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        // This status type and the status class built below must agree, because both describe the
        // same reply.
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
    }

    @Override
    public TimeTaiUtcDeltaStatus createStatusFromResponse(TimeClientResponse clientResponse) {
        return new TimeTaiUtcDeltaStatusImpl(clientResponse.getData());
    }

    @Override
    public TimeTaiUtcDeltaSetElementJob provideElementJob() {
        return new TimeTaiUtcDeltaSetElementJob();
    }
}
