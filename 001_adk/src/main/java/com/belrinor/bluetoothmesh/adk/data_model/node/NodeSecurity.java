package com.belrinor.bluetoothmesh.adk.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.Security;

import java.util.Set;

/**
 * Interface to get info about Mesh Node's security related information.
 */
public interface NodeSecurity {

    /**
     * Get info about blacklist status of a node in subnets.
     * @return true if Node is blacklisted. false otherwise
     */
    Boolean isBlacklisted();

    /**
     * Returns security level used in mesh network.
     * @return security level
     */
    Security getSecurity();
    /**
     * Returns indicator of Node transmitting Secure Network beacons
     * @return true if the Node transmits Secure Network beacons, false otherwise
     */
    Boolean isSecureNetworkBeacon();

    /**
     * Get AppKeys set supported by the Node
     * @return set of app keys the node supports
     */
    Set<NodeAppKey> getAppKeys();

    /**
     * Get NetKeys set supported by the Node
     * @return set of net keys the node supports
     */
    Set<NodeNetKey> getNetKeys();
}
