/*
 * Binds a Light LC property request to the jobs that send a Set, one for a single element and one
 * for a group, and each call returns a new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPropertyPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;

/**
 * Sets one Light LC property; event type, status and property ID come from the property base.
 */
public abstract class LightControlPropertySetPrivate extends LightControlPropertyPrivate {

    @Override
    public LightControlElementSetPropertyJob provideElementJob() {
        // A fresh job on every call, so two sends never share one job object or its state.
        return new LightControlElementSetPropertyJob();
    }

    @Override
    public LightControlGroupSetPropertyJob provideGroupJob() {
        return new LightControlGroupSetPropertyJob();
    }
}
