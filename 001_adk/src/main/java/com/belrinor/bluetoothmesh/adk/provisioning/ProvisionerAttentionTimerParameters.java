package com.belrinor.bluetoothmesh.adk.provisioning;

/**
 * Address, number of elements and attention timer given to a device provisioned by the
 * deprecated provisionAs* methods.
 */
public class ProvisionerAttentionTimerParameters {

    private final int address;
    private final int numberOfElements;
    private final int attentionTimer;

    /**
     * @param address          Unicast address given to the device.
     * @param numberOfElements Number of elements of the device.
     * @param attentionTimer   Attention timer value.
     */
    public ProvisionerAttentionTimerParameters(int address, int numberOfElements, int attentionTimer) {
        this.address = address;
        this.numberOfElements = numberOfElements;
        this.attentionTimer = attentionTimer;
    }

    public NodeProperties generateNodeProperties() {
        return new NodeProperties(address, numberOfElements, attentionTimer);
    }
}
