package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

/***
 * A class for configuration of the flags sent with each scene request.
 */

public class SceneMessageFlags {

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
