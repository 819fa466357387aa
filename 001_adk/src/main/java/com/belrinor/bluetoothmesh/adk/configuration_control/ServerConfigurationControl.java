package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ServerConfigurationControlAdapter;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * A Control class providing means of performing some operations for Local (server) node
 */
public class ServerConfigurationControl {

    /**
     * The adapter is a shared singleton, so every instance of this class reads and changes the
     * same local-node state. The method is package-private so it can be overridden in the same
     * package.
     */
    ServerConfigurationControlAdapter getAdapter() {
        return ServerConfigurationControlAdapter.getInstance();
    }
    /**
     * Get the current TTL value.
     *
     * @return the current default TTL value.
     */
    public int getTTL() {
        return getAdapter().getTTL();
    }

    /**
     * Sets new TTL.
     *
     * @param ttl Values between 0 and 127 are valid.
     */
    public void setTTL(int ttl) throws BluetoothMeshException {
        // The TTL range is not checked here; the adapter decides. Its ApiException is rethrown as
        // BluetoothMeshException, so callers handle only the public exception type.
        try {
            getAdapter().setTTL(ttl);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Set the Heartbeat subscription on the local node.
     * This will reset all counters and the start the countdown of the subscription period.
     * To disable subscription set destination address to 0x0000.
     *
     * Note: To enable time based callback via {@link HeartbeatHandler}, the correct Heartbeat subscription needs to be set and available on the local node.
     *
     * @param sourceAddress      Source address for Heartbeat messages. Can be one of following:
     *                           - a unicast address.
     *                           - unassigned address (Heartbeat messages received from any source address).
     * @param destinationAddress Destination address for Heartbeat messages. Can be one of following:
     *                           - a unicast address.
     *                           - unassigned address (Heartbeat subscription disabled).
     * @param periodLogarithm    Period for receiving Heartbeat messages in the logarithmic scale.
     * @param heartbeatHandler   Handler used to get notified on each received Heartbeat message.
     */
    public void setHeartbeatSubscription(int sourceAddress, int destinationAddress, int periodLogarithm, @NonNull HeartbeatHandler heartbeatHandler) throws BluetoothMeshException {
        try {
            getAdapter().setHeartbeatSubscription(sourceAddress, destinationAddress, periodLogarithm, heartbeatHandler);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Clears heartbeat subscription. Equivalent to calling
     * {@link #setHeartbeatSubscription(int, int, int, HeartbeatHandler)} with zero for all addresses and period and no handler.
     */
    public void clearHeartbeatSubscription() throws BluetoothMeshException {
        try {
            // A zero destination disables the subscription. The handler is null here, which the
            // public setter's @NonNull parameter does not allow, so this call goes straight to the
            // adapter.
            getAdapter().setHeartbeatSubscription(0, 0, 0, null);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Get the Heartbeat subscription from the local node.
     *
     * @return Result of read.
     */
    public ServerHeartbeatSubscription getHeartbeatSubscription() {
        // Not wrapped in a try block because the adapter call throws no ApiException here.
        return getAdapter().getHeartbeatSubscription();
    }
}
