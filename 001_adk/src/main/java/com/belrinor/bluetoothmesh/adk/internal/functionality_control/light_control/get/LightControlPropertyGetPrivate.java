/*
 * Supplies only the element and group jobs for a Light LC property read and leaves the rest of the
 * request to LightControlPropertyPrivate.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPropertyPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;

/**
 * Reads one Light LC property; event type, status and property ID come from the property base.
 */
public abstract class LightControlPropertyGetPrivate extends LightControlPropertyPrivate {

    /**
     * The job is built empty; nothing here passes the property ID into it.
     */
    @Override
    public LightControlElementGetPropertyJob provideElementJob() {
        return new LightControlElementGetPropertyJob();
    }

    /**
     * A new group job on every call, likewise with no fields set here.
     */
    @Override
    public LightControlGroupGetPropertyJob provideGroupJob() {
        return new LightControlGroupGetPropertyJob();
    }
}
