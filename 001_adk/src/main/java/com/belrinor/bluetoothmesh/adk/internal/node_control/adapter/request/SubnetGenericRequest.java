/*
 * Captures, from an add-to-subnet or remove-from-subnet job, the node's device key index, primary
 * element address and two network key indexes. The index used to encrypt comes from a subnet the
 * node already belongs to, while the bind index names the subnet being added or removed, so the
 * two can differ, for instance when adding a node to a subnet it does not yet belong to.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;

/**
 * Representation of GENERIC Node Add/Remove Node from subnet
 */
public class SubnetGenericRequest {

    private int deviceKeyIndex;

    private int cryptoSubnetKeyIndex;

    private int devicePrimaryElementAddress;

    private int bindSubnetKeyIndex;

    public SubnetGenericRequest(NodeControlAddToSubnetJob job) {
        initialize(job.getNode(), job.getSubnet());
    }

    public SubnetGenericRequest(NodeControlRemoveFromSubnetJob job) {
        initialize(job.getNode(), job.getSubnet());
    }

    private void initialize(NodeImpl node, SubnetImpl subnet) {
        this.deviceKeyIndex = node.getDevKey().getKeyIndex();
        // the request is encrypted with the key of the node's first known subnet
        this.cryptoSubnetKeyIndex = node.getSubnets().iterator().next().getNetKey().getKeyIndex();
        this.devicePrimaryElementAddress = node.getPrimaryElementAddress();
        this.bindSubnetKeyIndex = subnet.getNetKey().getKeyIndex();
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


}
