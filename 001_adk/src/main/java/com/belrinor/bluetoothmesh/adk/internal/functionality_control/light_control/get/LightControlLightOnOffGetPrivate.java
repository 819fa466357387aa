/*
 * Fills in the hooks of the LightControlPrivate base for reading the Light LC Light OnOff state.
 * It names the stack event the reply arrives as, turns that reply into a status object, and
 * creates the job that carries the request to one element or to a group. The event and status
 * class match the ones LightControlLightOnOffSetPrivate uses.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

/**
 * Reads the Light LC Light OnOff state; answered by the light on/off status.
 */
public abstract class LightControlLightOnOffGetPrivate extends LightControlPrivate {

    /**
     * Names the stack event that carries this request's reply.
     */
    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_LIGHT_ONOFF_STATUS;
    }

    /**
     * Wraps the reply's raw data in a new status object; no parsing happens here.
     */
    @Override
    public LightControlLightOnOffStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlLightOnOffStatusImpl(response.getData());
    }

    /**
     * Returns a new job on every call, built with no arguments, so no two requests share a job.
     */
    @Override
    public LightControlElementGetOnOffJob provideElementJob() {
        return new LightControlElementGetOnOffJob();
    }

    /**
     * Also new on every call; nothing here sets the group it goes to.
     */
    @Override
    public LightControlGroupGetLightOnOffJob provideGroupJob() {
        return new LightControlGroupGetLightOnOffJob();
    }
}
