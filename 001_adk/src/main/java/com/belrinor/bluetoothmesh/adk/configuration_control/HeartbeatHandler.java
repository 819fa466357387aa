package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Handler notified about each Heartbeat message received by the local node.
 */
public interface HeartbeatHandler {
    /**
     * Heartbeat message received.
     *
     * @param sourceAddress      Source address of the Heartbeat message.
     * @param destinationAddress Destination address of the Heartbeat message.
     * @param hops               Number of hops the Heartbeat message travelled.
     */
    void receive(int sourceAddress, int destinationAddress, int hops);
}
