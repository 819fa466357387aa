package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

public interface LightControlModeStatus extends LightControlResponse {
    /**
     * Null when the device reported a value with no constant.
     */
    LightControlMode getMode();
}
