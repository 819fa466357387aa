package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlSetPrivate;

/***
 * The Set request abstract definition.
 * Use it when creating custom messages for Light Control models.
 */

public interface LightControlSetRequest extends LightControlRequest, LightControlSetPrivate {

    /**
     * Sets the flags sent with the request.
     *
     * @param flags New flags set for the request.
     */
    void setFlags(LightControlMessageFlags flags);

    /**
     * @return Currently set flags for the Set request
     */
    LightControlMessageFlags getFlags();

}
