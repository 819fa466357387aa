/*
 * Read-only view of a node's configuration: completion flag, default TTL, features, and network
 * and relay transmit settings.
 */
package com.belrinor.bluetoothmesh.adk.data_model.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface to get info about Node's settings
 */
public interface NodeSettings {

    Boolean isConfigComplete();
    Integer getDefaultTTL();
    @NonNull
    Features getFeatures();
    /**
     * Both transmit settings may be null and must be checked; only the features getter is declared
     * non-null.
     */
    @Nullable
    NetworkTransmit getNetworkTransmit();
    @Nullable
    RelayRetransmit getRelayRetransmit();
}
