package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

/**
 * Scheduler Status: which entries of the Schedule Register are defined.
 */
public interface SchedulerStatus extends SchedulerResponse {

    /**
     * @return one flag per bit of the reported bitfield, true where the entry is defined
     */
    boolean[] getSchedules();
}
