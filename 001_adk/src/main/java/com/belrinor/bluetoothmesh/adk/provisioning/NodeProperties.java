/*
 * Holds three values describing a provisioned node: its address, number of elements and attention
 * timer, set once in the constructor and exposed only through getters.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

@SuppressWarnings("unused")
public class NodeProperties {

    private int address;
    private int numberOfElements;
    private int attentionTimer;

    public NodeProperties(int address, int numberOfElements, int attentionTimer) {
        this.address = address;
        this.numberOfElements = numberOfElements;
        this.attentionTimer = attentionTimer;
    }

    public int getAddress() {
        return address;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public int getAttentionTimer() {
        return attentionTimer;
    }
}
