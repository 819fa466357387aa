package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Interface representing the Heartbeat subscription data of local (server) node
 */
public interface ServerHeartbeatSubscription {
    /**
     * Returned by ServerConfigurationControl.getHeartbeatSubscription for the local node's
     * subscription.
     */
    long getStartTimestamp();

    int getSourceAddress();

    int getDestinationAddress();

    int getCount();

    int getPeriodLogarithm();

    int getRemainingLogarithm();

    int getHopMinimum();

    int getHopMaximum();
}
