package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

/**
 * Called when the IV Index recovery is needed.
 */
public interface IvIndexRecoveryNeededHandler {
    /**
     * @param nodeIvIndex IV Index of the node.
     * @param networkIvIndex IV Index of the network.
     */
    void handle(int nodeIvIndex, int networkIvIndex);
}
