/*
 * Mutable pair of relay interval bounds held by ProvisionerConfig, where it starts out null; the
 * setters store values without any range or ordering check.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class NetConfig {
    private int relayIntervalMin;
    private int relayIntervalMax;

    public int getRelayIntervalMin() {
        return relayIntervalMin;
    }

    public void setRelayIntervalMin(int relayIntervalMin) {
        this.relayIntervalMin = relayIntervalMin;
    }

    public int getRelayIntervalMax() {
        return relayIntervalMax;
    }

    public void setRelayIntervalMax(int relayIntervalMax) {
        this.relayIntervalMax = relayIntervalMax;
    }
}
