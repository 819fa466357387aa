package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;

/**
 * The job that sends a time Get request to a group.
 */
public interface TimeGetGroupRequestPrivate {
    TimeGetGroupJobBase provideGroupJob();
}
