package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Base of the time Set jobs addressed to a single element.
 */
public abstract class TimeSetElementJobBase<T, U extends TimeResponse> extends TimeElementJobBase<T, U> {
}
