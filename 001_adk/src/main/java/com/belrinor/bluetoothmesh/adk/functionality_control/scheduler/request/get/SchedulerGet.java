package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get;

import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerGetPrivate;

/**
 * Used to get the Schedule Register: which of its entries are defined.
 */
public class SchedulerGet extends SchedulerGetPrivate {
}
