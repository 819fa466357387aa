/*
 * Groups a node's configuration values: a completion flag, a default TTL, the feature flags and
 * the two retransmit settings. Getters hand back the stored objects themselves, so a caller that
 * changes the returned FeaturesImpl changes these settings directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSettings;

public class NodeSettingsImpl implements NodeSettings {

    //start Gson fields
    private Boolean configComplete;
    /**
     * The TTL starts at 5 while configComplete starts null, so a new settings object reports a TTL
     * but no completion state until setConfigComplete runs.
     */
    private Integer defaultTTL = 5;
    private FeaturesImpl features = new FeaturesImpl();
    /**
     * Both retransmit settings stay null until their setters run, which is why their getters are
     * marked Nullable while getFeatures, backed by an eagerly created object, is marked NonNull.
     */
    private NetworkTransmitImpl networkTransmit;
    private RelayRetransmitImpl relayRetransmit;
    //end Gson fields

    @Override
    public Boolean isConfigComplete() {
        return configComplete;
    }

    public void setConfigComplete(Boolean configComplete) {
        this.configComplete = configComplete;
    }

    @Override
    public Integer getDefaultTTL() {
        return defaultTTL;
    }

    public void setDefaultTTL(Integer defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    @NonNull
    @Override
    public FeaturesImpl getFeatures() {
        return features;
    }

    public void setFeatures(FeaturesImpl features) {
        this.features = features;
    }

    @Nullable
    @Override
    public NetworkTransmitImpl getNetworkTransmit() {
        return networkTransmit;
    }

    public void setNetworkTransmit(NetworkTransmitImpl networkTransmit) {
        this.networkTransmit = networkTransmit;
    }

    @Nullable
    @Override
    public RelayRetransmitImpl getRelayRetransmit() {
        return relayRetransmit;
    }

    public void setRelayRetransmit(RelayRetransmitImpl relayRetransmit) {
        this.relayRetransmit = relayRetransmit;
    }
}
