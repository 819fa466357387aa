package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * The jobs that send a light control Set request, to one element or to a group.
 */
public interface LightControlSetPrivate {
    LightControlElementJobBase provideElementJob();
    LightControlGroupJobBase provideGroupJob();
}
