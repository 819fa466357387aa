package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Describes one time message kind: the event type that answers it and how a response becomes a
 * status.
 */
abstract public class TimeBasePrivate {

    abstract public TimeCallback.EVENT_TYPE getEventType();

    /**
     * A response belongs to this type only when its event type equals the one the subclass
     * declares.
     */
    public boolean matchesResponse(TimeClientResponse clientResponse) {
        return clientResponse.getEventType() == getEventType();
    }

    abstract public <T extends TimeResponse> T createStatusFromResponse(TimeClientResponse clientResponse);

}
