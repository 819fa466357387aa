package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

/**
 * Implementation of the Light Control Mode status.
 */
public class LightControlModeStatusImpl implements LightControlModeStatus {

    private LightControlMode mode;

    /**
     * Only byte 0 is read; anything after it is ignored.
     */
    public LightControlModeStatusImpl(byte[] rawData) {
        this.mode = LightControlMode.fromValue(Utils.convertUint8ToInt(rawData, 0));
    }

    @Override
    public LightControlMode getMode() {
        return mode;
    }
}
