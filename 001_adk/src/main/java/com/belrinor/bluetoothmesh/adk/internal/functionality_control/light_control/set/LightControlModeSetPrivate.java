/*
 * Fills in the LightControlPrivate hooks for setting the Light LC Mode. It names the stack event
 * the reply arrives as, builds a mode status from that reply, and creates the job that sends the
 * set to one element or to a group. The event and status class are shared with
 * LightControlModeGetPrivate, so a get and a set of the mode produce the same status type.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Sets the Light LC Mode; an acknowledged set is answered by the mode status.
 */
public abstract class LightControlModeSetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries the mode status answering this set.
     */
    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_MODE_STATUS;
    }

    /**
     * Hands the reply's raw data unchanged to a new mode status.
     */
    @Override
    public LightControlModeStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlModeStatusImpl(response.getData());
    }

    /**
     * Returns a new job, built with no arguments, on every call.
     */
    @Override
    public LightControlElementSetModeJob provideElementJob() {
        return new LightControlElementSetModeJob();
    }

    /**
     * Also new on every call, with no group set here.
     */
    @Override
    public LightControlGroupSetModeJob provideGroupJob() {
        return new LightControlGroupSetModeJob();
    }
}
