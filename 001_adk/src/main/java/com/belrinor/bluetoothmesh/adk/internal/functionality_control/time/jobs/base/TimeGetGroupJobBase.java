package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Base of the time Get jobs addressed to a group.
 */
public abstract class TimeGetGroupJobBase<T, U extends TimeResponse> extends TimeGroupJobBase<T, U> {
}
