/*
 * Holds a node's four feature settings for import and copies them unchanged into a FeaturesImpl.
 * It does not extend Validatable, so nothing checks that a flag was set before performImport
 * copies it.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.FeaturesImpl;

public class FeaturesImport {

    /**
     * Boxed, so null can mean not set; the setters below also accept null.
     */
    private Boolean relayEnabled;
    private Boolean proxyEnabled;
    private Boolean friendEnabled;
    private Boolean lowPower;

    FeaturesImport() {
    }

    /**
     * Creates a new FeaturesImpl on every call; nothing is cached.
     */
    FeaturesImpl performImport() {
        FeaturesImpl features = new FeaturesImpl();
        features.setRelayEnabled(relayEnabled);
        features.setProxyEnabled(proxyEnabled);
        features.setFriendEnabled(friendEnabled);
        features.setLowPower(lowPower);
        return features;
    }

    public void setRelayEnabled(Boolean relayEnabled) {
        this.relayEnabled = relayEnabled;
    }

    public void setProxyEnabled(Boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public void setFriendEnabled(Boolean friendEnabled) {
        this.friendEnabled = friendEnabled;
    }

    public void setLowPower(Boolean lowPower) {
        this.lowPower = lowPower;
    }

    public Boolean isRelayEnabled() {
        return relayEnabled;
    }

    public Boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public Boolean isFriendEnabled() {
        return friendEnabled;
    }

    public Boolean isLowPower() {
        return lowPower;
    }
}
