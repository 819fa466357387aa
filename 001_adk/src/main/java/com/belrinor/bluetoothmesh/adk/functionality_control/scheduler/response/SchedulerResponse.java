package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

/**
 * Common type of every scheduler status.
 */
public interface SchedulerResponse {
}
