/*
 * Holds four on/off node feature flags behind the Features interface, each stored as a nullable
 * Boolean that a plain setter writes and the matching getter returns unchanged.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.node.Features;

public class FeaturesImpl implements Features {

    /**
     * All four flags start null until a setter runs, so a caller that unboxes a getter result into
     * a primitive boolean gets a NullPointerException for an unset flag.
     */
    private Boolean isRelayEnabled;
    private Boolean isProxyEnabled;
    private Boolean isFriendEnabled;
    private Boolean isLowPower;


    @Override
    public Boolean isRelayEnabled() {
        return isRelayEnabled;
    }

    public void setRelayEnabled(Boolean relayEnabled) {
        isRelayEnabled = relayEnabled;
    }

    @Override
    public Boolean isProxyEnabled() {
        return isProxyEnabled;
    }

    public void setProxyEnabled(Boolean proxyEnabled) {
        isProxyEnabled = proxyEnabled;
    }

    @Override
    public Boolean isFriendEnabled() {
        return isFriendEnabled;
    }

    public void setFriendEnabled(Boolean friendEnabled) {
        isFriendEnabled = friendEnabled;
    }

    @Override
    public Boolean isLowPower() {
        return isLowPower;
    }

    public void setLowPower(Boolean lowPower) {
        isLowPower = lowPower;
    }
}
