/*
 * Holds a node's blacklist flag, Security value, secure network beacon flag and the application
 * and network keys it holds, and builds a NodeSecurityImpl from them. The two key sets are filled
 * through the create methods, and performImport converts each entry in turn.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSecurityImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NodeSecurityImport extends Validatable {

    private Boolean blacklisted;
    private Security security;
    private Boolean secureNetworkBeacon;
    private Set<NodeAppKeyImport> appKeys = new HashSet<>();
    private Set<NodeNetKeyImport> netKeys = new HashSet<>();

    @Override
    void setValidators() {
        // The two flags are read now, so a setter called after setValidators isn't seen by these
        // checks. The netKeys set itself is passed, so later additions count. appKeys and
        // secureNetworkBeacon are not checked.
        validators.add(new NotNullValidator(blacklisted, "NodeSecurityImport.blacklisted"));
        validators.add(new NotNullValidator(security, "NodeSecurityImport.security"));
        validators.add(new NotEmptyValidator(netKeys, "NodeSecurityImport.netKeys"));
    }

    NodeSecurityImport() {
    }

    //builders

    NodeSecurityImpl performImport() {
        NodeSecurityImpl nodeSecurityImpl = new NodeSecurityImpl();

        // The Boolean fields are passed on as they are, including null when a setter was never
        // called.
        nodeSecurityImpl.setBlacklisted(blacklisted);
        nodeSecurityImpl.setSecurity(security);
        nodeSecurityImpl.setSecureNetworkBeacon(secureNetworkBeacon);

        for (NodeAppKeyImport nodeAppKey : appKeys)
            nodeSecurityImpl.getAppKeysImpl().add(nodeAppKey.performImport());

        for (NodeNetKeyImport nodeNetKey : netKeys)
            nodeSecurityImpl.getNetKeysImpl().add(nodeNetKey.performImport());

        return nodeSecurityImpl;
    }

    //setters

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public void setSecureNetworkBeacon(Boolean secureNetworkBeacon) {
        this.secureNetworkBeacon = secureNetworkBeacon;
    }

    //creators

    public NodeAppKeyImport createNodeAppKey(int index, Boolean isUpdated) {
        // isUpdated is unboxed into the constructor's boolean, so a null argument throws
        // NullPointerException before anything is added; createNodeNetKey behaves the same.
        final NodeAppKeyImport appKey = new NodeAppKeyImport(index, isUpdated);
        appKeys.add(appKey);
        return appKey;
    }

    public NodeNetKeyImport createNodeNetKey(int index, Boolean isUpdated) {
        final NodeNetKeyImport netKey = new NodeNetKeyImport(index, isUpdated);
        netKeys.add(netKey);
        return netKey;
    }

    //getters

    public Boolean isBlacklisted() {
        return blacklisted;
    }

    public Security getSecurity() {
        return security;
    }

    public Boolean isSecureNetworkBeacon() {
        return secureNetworkBeacon;
    }

    public Set<NodeAppKeyImport> getAppKeys() {
        return Collections.unmodifiableSet(appKeys);
    }

    public Set<NodeNetKeyImport> getNetKeys() {
        return Collections.unmodifiableSet(netKeys);
    }
}
