package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;

/**
 * Scheduler Action Status: one entry of the Schedule Register, read through its SchedulerAction
 * getters.
 */
public interface SchedulerActionStatus extends SchedulerResponse, SchedulerAction {
}
