/*
 * Fills in the LightControlPrivate hooks for setting the Light LC Light OnOff state. It names the
 * stack event the reply arrives as, builds the status from that reply, and creates the job that
 * sends the set to one element or to a group. It shares the event and status class with
 * LightControlLightOnOffGetPrivate, so a get and a set of this state produce the same status type.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Sets the Light LC Light OnOff state; an acknowledged set is answered by the light on/off status.
 */
public abstract class LightControlLightOnOffSetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries the status answering this set.
     */
    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_LIGHT_ONOFF_STATUS;
    }

    /**
     * Wraps the reply's raw data in a new light on/off status without parsing it here.
     */
    @Override
    public LightControlLightOnOffStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlLightOnOffStatusImpl(response.getData());
    }

    /**
     * Returns a new job, built with no arguments, on every call.
     */
    @Override
    public LightControlElementSetLightOnOffJob provideElementJob() {
        return new LightControlElementSetLightOnOffJob();
    }

    /**
     * Also new on every call; the target group is not set here.
     */
    @Override
    public LightControlGroupSetLightOnOffJob provideGroupJob() {
        return new LightControlGroupSetLightOnOffJob();
    }
}
