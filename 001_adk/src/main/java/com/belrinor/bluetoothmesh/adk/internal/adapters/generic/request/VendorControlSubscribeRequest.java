/*
 * Pairs a vendor model with the single address a subscription targets: either a node's primary
 * element address or a group's address.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

public class VendorControlSubscribeRequest {

    private VendorModel vendorModel;
    private int addr;

    public VendorControlSubscribeRequest(VendorModel vendorModel, NodeImpl node) {
        initialize(vendorModel, node.getPrimaryElementAddress());
    }

    public VendorControlSubscribeRequest(VendorModel vendorModel, GroupImpl group) {
        initialize(vendorModel, group.getAddress());
    }

    /**
     * Both constructors resolve their address first and pass it here, so addr never records
     * whether it came from a node or a group.
     */
    void initialize(VendorModel vendorModel, int address) {
        this.vendorModel = vendorModel;
        this.addr = address;
    }

    public VendorModel getVendorModel() {
        return vendorModel;
    }

    public int getAddr() {
        return addr;
    }
}
