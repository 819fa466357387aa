package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/***
 * The Get request abstract definition.
 * Use it when creating custom messages for Light Control models.
 */

public interface LightControlGetRequest extends LightControlRequest {

    /**
     * A new job on each call, to send the request to one element.
     */
    LightControlElementJobBase provideElementJob();

    /**
     * A new job on each call, to send the request to a group.
     */
    LightControlGroupJobBase provideGroupJob();

}
