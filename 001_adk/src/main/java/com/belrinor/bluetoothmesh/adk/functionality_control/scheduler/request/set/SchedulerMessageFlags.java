package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

/***
 * A class for configuration of the flags sent with each scheduler request.
 */

public class SchedulerMessageFlags {

    /**
     * Defaults to false, so a flags object made with new leaves messages unacknowledged until this
     * is set.
     */
    private boolean acknowledged;

    /**
     * If true the message that is sent is acknowledged. Default = false.
     *
     * @return true if the message is acknowledged.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Set acknowledged to true to receive responses for messages.
     *
     * @param acknowledged Enables receiving reply messages.
     */
    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
