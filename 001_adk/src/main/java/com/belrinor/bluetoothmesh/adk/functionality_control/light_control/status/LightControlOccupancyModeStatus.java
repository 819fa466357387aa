package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

public interface LightControlOccupancyModeStatus extends LightControlResponse {
    /**
     * Null when the device reported a value with no constant.
     */
    LightControlOccupancyMode getMode();
}
