/*
 * Holds a mutable set of numeric capacity limits for the mesh stack. Each limit starts from a
 * default, such as 4 networks, 8 groups, 255 nodes, 32 for rplSize and 1 provisioning session, and
 * only its setter changes it. The setters store any value without checks, including zero or
 * negative numbers. equals and hashCode cover all nine fields, so two instances match only when
 * every limit matches.
 */
package com.belrinor.bluetoothmesh.adk.configuration;

import java.util.Objects;

public class BluetoothMeshConfigurationLimits {

    private int networks = 4;
    private int groups = 8;
    private int nodes = 255;
    private int nodeNetworks = 4;
    private int nodeGroups = 4;
    private int rplSize = 32;
    private int segmentedMessagesReceived = 4;
    private int segmentedMessagesSent = 4;
    private int provisionSessions = 1;

    public int getNetworks() {
        return networks;
    }

    /**
     * No range check is made, so a value such as 0 or -1 is stored exactly as given; the other
     * setters behave the same way.
     */
    public void setNetworks(int networks) {
        this.networks = networks;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getNodes() {
        return nodes;
    }

    public void setNodes(int nodes) {
        this.nodes = nodes;
    }

    public int getNodeNetworks() {
        return nodeNetworks;
    }

    public void setNodeNetworks(int nodeNetworks) {
        this.nodeNetworks = nodeNetworks;
    }

    public int getNodeGroups() {
        return nodeGroups;
    }

    public void setNodeGroups(int nodeGroups) {
        this.nodeGroups = nodeGroups;
    }

    public int getRplSize() {
        return rplSize;
    }

    public void setRplSize(int rplSize) {
        this.rplSize = rplSize;
    }

    public int getSegmentedMessagesReceived() {
        return segmentedMessagesReceived;
    }

    public void setSegmentedMessagesReceived(int segmentedMessagesReceived) {
        this.segmentedMessagesReceived = segmentedMessagesReceived;
    }

    public int getSegmentedMessagesSent() {
        return segmentedMessagesSent;
    }

    public void setSegmentedMessagesSent(int segmentedMessagesSent) {
        this.segmentedMessagesSent = segmentedMessagesSent;
    }

    public int getProvisionSessions() { return provisionSessions; }

    public void setProvisionSessions(int provisionSessions) { this.provisionSessions = provisionSessions; }

    /**
     * Compares all nine fields, so changing any limit through a setter changes equality; an
     * instance already used as a hash key would then sit in the wrong bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothMeshConfigurationLimits that = (BluetoothMeshConfigurationLimits) o;
        return networks == that.networks &&
                groups == that.groups &&
                nodes == that.nodes &&
                nodeNetworks == that.nodeNetworks && nodeGroups == that.nodeGroups &&
                rplSize == that.rplSize &&
                segmentedMessagesReceived == that.segmentedMessagesReceived &&
                segmentedMessagesSent == that.segmentedMessagesSent &&
                provisionSessions == that.provisionSessions;
    }

    /**
     * Hashes the same nine fields that equals compares, which keeps equal instances at equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects
                .hash(networks, groups, nodes, nodeNetworks, nodeGroups, rplSize,
                        segmentedMessagesReceived, segmentedMessagesSent, provisionSessions);
    }
}
