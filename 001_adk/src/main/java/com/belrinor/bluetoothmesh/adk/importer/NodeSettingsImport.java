/*
 * Holds a node's configuration-complete flag, its default TTL and its optional features, network
 * transmit and relay retransmit parts, and builds a NodeSettingsImpl from them. Each optional part
 * exists only after its create method is called, and only then is it built.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;

public class NodeSettingsImport extends Validatable {

    private Boolean configComplete; //NonNull
    private Integer defaultTTL;
    private FeaturesImport features;
    private NetworkTransmitImport networkTransmit;
    private RelayRetransmitImport relayRetransmit;


    @Override
    void setValidators() {
        // configComplete is read now, so this check fails if setConfigComplete hasn't been called
        // before setValidators runs.
        validators.add(new NotNullValidator(configComplete, "Config complete in node settings")); //NotNull
    }

    NodeSettingsImport() {
    }

    //creators

    public FeaturesImport createFeatures() {
        features = new FeaturesImport();
        return features;
    }

    /**
     * Each create call replaces the earlier object of its kind, and only the last one is built.
     */
    public NetworkTransmitImport createNetworkTransmit(int count, int interval) {
        networkTransmit = new NetworkTransmitImport(count, interval);
        return networkTransmit;
    }

    public RelayRetransmitImport createRelayRetransmit(int count, int interval) {
        relayRetransmit = new RelayRetransmitImport(count, interval);
        return relayRetransmit;
    }

    //setters

    public void setConfigComplete(boolean configComplete) {
        // The setter takes a primitive, so once set the flag can never go back to null.
        this.configComplete = configComplete;
    }

    public void setDefaultTTL(Integer defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    //getters

    public Boolean isConfigComplete() {
        return configComplete;
    }

    public Integer getDefaultTTL() {
        return defaultTTL;
    }

    public FeaturesImport getFeatures() {
        return features;
    }

    public NetworkTransmitImport getNetworkTransmit() {
        return networkTransmit;
    }

    public RelayRetransmitImport getRelayRetransmit() {
        return relayRetransmit;
    }

    //builders

    NodeSettingsImpl performImport() {
        NodeSettingsImpl settings = new NodeSettingsImpl();

        settings.setConfigComplete(configComplete);
        // defaultTTL is passed on even when null, and no range check is made here.
        settings.setDefaultTTL(defaultTTL);

        if (features != null)
            settings.setFeatures(features.performImport());

        if (networkTransmit != null)
            settings.setNetworkTransmit(networkTransmit.performImport());

        if (relayRetransmit != null)
            settings.setRelayRetransmit(relayRetransmit.performImport());

        return settings;
    }
}
