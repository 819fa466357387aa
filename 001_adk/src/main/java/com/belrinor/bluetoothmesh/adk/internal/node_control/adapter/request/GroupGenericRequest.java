/*
 * Captures, from a bind or unbind group job, the key indexes and address needed to send that
 * request to one node. Both constructors read the job's node and group through the same initialize
 * step, so the object holds plain ints and keeps no reference to the job.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

/**
 * Representation of GENERIC Bind/Unbind GROUP
 */
public class GroupGenericRequest {

    private int deviceKeyIndex;

    private int cryptoSubnetKeyIndex;

    private int devicePrimaryElementAddress;

    private int bindSubnetKeyIndex;
    private int applicationKeyIndex;

    public GroupGenericRequest(NodeControlBindGroupJob job) {
        initialize(job.getNode(), job.getGroup());
    }

    public GroupGenericRequest(NodeControlUnbindGroupJob job) {
        initialize(job.getNode(), job.getGroup());
    }

    private void initialize(NodeImpl node, GroupImpl group) {
        this.deviceKeyIndex = node.getDevKey().getKeyIndex();
        // Both subnet indexes come from the group's own subnet key, so they are always equal; e.g.
        // a group on a subnet whose net key index is 2 yields 2 for both crypto and bind.
        this.cryptoSubnetKeyIndex = group.getSubnet().getNetKey().getKeyIndex();
        this.devicePrimaryElementAddress = node.getPrimaryElementAddress();
        this.bindSubnetKeyIndex = group.getSubnet().getNetKey().getKeyIndex();
        this.applicationKeyIndex = group.getAppKey().getKeyIndex();
    }


    public int getDeviceKeyIndex() {
        return deviceKeyIndex;
    }

    public int getCryptoSubnetKeyIndex() {
        return cryptoSubnetKeyIndex;
    }

    public int getDevicePrimaryElementAddress() {
        return devicePrimaryElementAddress;
    }

    public int getBindSubnetKeyIndex() {
        return bindSubnetKeyIndex;
    }

    public int getApplicationKeyIndex() {
        return applicationKeyIndex;
    }


}
