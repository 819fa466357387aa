package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;

/**
 * The job that sends a time Set request to one element.
 */
public interface TimeSetRequestPrivate {
    TimeSetElementJobBase provideElementJob();
}
