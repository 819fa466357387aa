package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

/***
 * A class for configuration of the flags sent with each sensor setup request.
 */

public class SensorMessageFlags {

    /**
     * Defaults to false, so a flags object made with new leaves messages unacknowledged until this
     * is set.
     */
    private boolean acknowledgeRequired;

    /**
     * If true the message that is sent is acknowledged. Default = false.
     *
     * @return true if the message is acknowledged.
     */
    public boolean getAcknowledgeRequired() {
        return acknowledgeRequired;
    }

    /**
     * Set to true to receive a status for the message.
     *
     * @param acknowledgeRequired Enables receiving reply messages.
     */
    public void setAcknowledgeRequired(boolean acknowledgeRequired) {
        this.acknowledgeRequired = acknowledgeRequired;
    }
}
