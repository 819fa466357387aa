/*
 * Fills in the LightControlPrivate hooks for setting the Light LC Occupancy Mode. It names the
 * stack event the reply arrives as, builds an occupancy mode status from that reply, and creates
 * the job that sends the set to one element or to a group. The event and status class are shared
 * with LightControlOccupancyModeGetPrivate, so a get and a set of this mode produce the same
 * status type.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Sets the Light LC Occupancy Mode; an acknowledged set is answered by the occupancy mode status.
 */
public abstract class LightControlOccupancyModeSetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries the occupancy mode status answering this set.
     */
    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_OM_STATUS;
    }

    /**
     * Hands the reply's raw data unchanged to a new occupancy mode status; no parsing happens
     * here.
     */
    @Override
    public LightControlOccupancyModeStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlOccupancyModeStatusImpl(response.getData());
    }

    /**
     * Returns a new job, built with no arguments, on every call.
     */
    @Override
    public LightControlElementSetOccupancyModeJob provideElementJob() {
        return new LightControlElementSetOccupancyModeJob();
    }

    /**
     * Also new on every call; its target group is not set here.
     */
    @Override
    public LightControlGroupSetOccupancyModeJob provideGroupJob() {
        return new LightControlGroupSetOccupancyModeJob();
    }
}
