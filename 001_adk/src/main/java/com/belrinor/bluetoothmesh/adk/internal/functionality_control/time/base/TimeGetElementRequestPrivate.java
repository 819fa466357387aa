package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;

/**
 * The job that sends a time Get request to one element.
 */
public interface TimeGetElementRequestPrivate {
    TimeGetElementJobBase provideElementJob();
}
