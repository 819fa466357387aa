package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * Interface to get info about Node's features - settings of specific, non-mandatory behaviors of the node
 */
public interface Features {

    /**
     * Get value of relay feature of node
     * @return whether the relay feature is enabled
     */
    Boolean isRelayEnabled();
    /**
     * Get value of proxy feature of node
     * @return whether the proxy feature is enabled
     */
    Boolean isProxyEnabled();
    /**
     * Get value of friend feature of node
     * @return whether the friend feature is enabled
     */
    Boolean isFriendEnabled();
    /**
     * Get value of lowPower feature of node
     * @return whether the low power feature is enabled
     */
    Boolean isLowPower();
}
