package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

/**
 * Implementation of the Light Control Occupancy Mode status.
 */
public class LightControlOccupancyModeStatusImpl implements LightControlOccupancyModeStatus {

    private LightControlOccupancyMode mode;

    /**
     * Only byte 0 is read; anything after it is ignored.
     */
    public LightControlOccupancyModeStatusImpl(byte[] rawData) {
        this.mode = LightControlOccupancyMode.fromValue(Utils.convertUint8ToInt(rawData, 0));
    }

    @Override
    public LightControlOccupancyMode getMode() {
        return mode;
    }
}
