/*
 * Holds a node's security settings and the sets of app and net keys it holds. Public callers get
 * read-only views of the key sets. getAppKeysImpl and getNetKeysImpl hand out the live sets for
 * internal code to change, and those changes show through the views.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeAppKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSecurity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NodeSecurityImpl implements NodeSecurity {

    /**
     * Boxed, so it stays null until set; callers of isBlacklisted must allow for null.
     */
    private Boolean blacklisted;
    private Security security;
    private Boolean secureNetworkBeacon;
    /**
     * Hash sets keyed by key index alone (see the key classes' equals), so adding a second entry
     * with the same index keeps only the first.
     */
    private Set<NodeAppKeyImpl> appKeys = new HashSet<>();
    private Set<NodeNetKeyImpl> netKeys = new HashSet<>();

    @Override
    public Boolean isBlacklisted() {
        return blacklisted;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    @Override
    public Boolean isSecureNetworkBeacon() {
        return secureNetworkBeacon;
    }

    public void setSecureNetworkBeacon(Boolean secureNetworkBeacon) {
        this.secureNetworkBeacon = secureNetworkBeacon;
    }

    @Override
    public Set<NodeAppKey> getAppKeys() {
        // Wraps the live set rather than copying it, so later changes made through getAppKeysImpl
        // appear here.
        return Collections.unmodifiableSet(appKeys);
    }

    public Set<NodeAppKeyImpl> getAppKeysImpl() {
        return appKeys;
    }

    @Override
    public Set<NodeNetKey> getNetKeys() {
        return Collections.unmodifiableSet(netKeys);
    }

    public Set<NodeNetKeyImpl> getNetKeysImpl() {
        return netKeys;
    }
}
