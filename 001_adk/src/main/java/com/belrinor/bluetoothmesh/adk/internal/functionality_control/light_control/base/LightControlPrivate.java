/*
 * Abstract description of one light control message kind. Subclasses name the low-level event type
 * their status arrives as, turn a matching client response into a typed status, and supply the
 * element and group jobs that send the request. The default matchesResponse compares event types
 * only.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

public abstract class LightControlPrivate {

    abstract public LightControlCallback.EVENT_TYPE getEventType();
    public boolean matchesResponse(LightControlClientResponse response){
        return response.getEventType() == getEventType();
    }
    /**
     * T is fixed by the caller, not checked against the response, so the caller must ask for the
     * status type this subclass builds.
     */
    abstract public <T extends LightControlResponse> T createStatusFromResponse(LightControlClientResponse response);
    abstract public LightControlElementJobBase provideElementJob();
    abstract public LightControlGroupJobBase provideGroupJob();
}
