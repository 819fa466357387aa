/*
 * Fills in the LightControlPrivate hooks for reading the Light LC Occupancy Mode. It names the
 * stack event the reply arrives as, turns that reply into an occupancy mode status, and creates
 * the job that sends the request to one element or to a group. The event and status class are the
 * same ones LightControlOccupancyModeSetPrivate uses.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Reads the Light LC Occupancy Mode; answered by the occupancy mode status.
 */
public abstract class LightControlOccupancyModeGetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries the occupancy mode reply.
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
     * Returns a new job, built with no arguments, on every call, so requests never share one.
     */
    @Override
    public LightControlElementGetOccupancyModeJob provideElementJob() {
        return new LightControlElementGetOccupancyModeJob();
    }

    /**
     * Also new on every call; its group is not set here.
     */
    @Override
    public LightControlGroupGetOccupancyModeJob provideGroupJob() {
        return new LightControlGroupGetOccupancyModeJob();
    }
}
