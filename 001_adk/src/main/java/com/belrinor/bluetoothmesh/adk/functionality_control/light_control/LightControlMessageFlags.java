package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/***
 * A class for configuration of the flags sent with each request.
 */

public class LightControlMessageFlags {

    /**
     * Defaults to false, so a flags object made with new leaves messages unacknowledged until this
     * is set.
     */
    private boolean acknowledged;

    /**
     * Builds the flags and sets acknowledged in one call.
     */
    public static LightControlMessageFlags withAcknowledged(boolean acknowledged) {
        LightControlMessageFlags ret = new LightControlMessageFlags();
        ret.setAcknowledged(acknowledged);
        return ret;
    }

    /**
     * If true the message that is sent is acknowledged. Default = false.
     *
     * @return true if the message is acknowledged.
     */
    public boolean getAcknowledged() {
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
