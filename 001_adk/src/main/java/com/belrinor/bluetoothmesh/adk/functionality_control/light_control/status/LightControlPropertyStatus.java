package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

public interface LightControlPropertyStatus extends LightControlResponse {
    int getPropertyId();

    /**
     * The raw bytes that follow the property ID in the status.
     */
    byte[] getPropertyValue();
}
