/*
 * Fills in the LightControlPrivate hooks for reading the Light LC Mode. It names the stack event
 * the reply arrives as, turns that reply into a mode status, and creates the job that sends the
 * request to one element or to a group. The event and status class are the same ones
 * LightControlModeSetPrivate uses.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Reads the Light LC Mode; answered by the mode status.
 */
public abstract class LightControlModeGetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries the mode reply.
     */
    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_MODE_STATUS;
    }

    /**
     * Passes the reply's raw data unchanged to a new mode status object.
     */
    @Override
    public LightControlModeStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlModeStatusImpl(response.getData());
    }

    /**
     * Returns a new job, built with no arguments, on every call.
     */
    @Override
    public LightControlElementGetModeJob provideElementJob() {
        return new LightControlElementGetModeJob();
    }

    /**
     * Also new on every call, with no group set here.
     */
    @Override
    public LightControlGroupGetModeJob provideGroupJob() {
        return new LightControlGroupGetModeJob();
    }
}
