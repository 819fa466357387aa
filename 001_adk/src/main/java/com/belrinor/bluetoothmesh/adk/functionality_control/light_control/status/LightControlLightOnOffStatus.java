/*
 * Read-only view of a light control on/off status reply, giving the present and target on/off
 * values and the remaining time as a boxed Integer.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

public interface LightControlLightOnOffStatus extends LightControlResponse {
    LightControlLightOnOff getPresentLightOnOff();

    LightControlLightOnOff getTargetLightOnOff();

    Integer getRemainingTime();
}
