/*
 * Read-only view of heartbeat subscription data: source and destination addresses, logarithmic
 * count and period, and hop bounds.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Interface representing the Heartbeat subscription data
 */
public interface HeartbeatSubscription {
    int getSourceAddress();

    int getDestinationAddress();

    int getCountLogarithm();

    int getPeriodLogarithm();

    int getHopMinimum();

    int getHopMaximum();
}
