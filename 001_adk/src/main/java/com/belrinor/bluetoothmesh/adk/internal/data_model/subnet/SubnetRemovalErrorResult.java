/*
 * Carries a subnet removal's per-node outcome: the nodes that were removed, and each node not
 * removed paired with its ErrorType. Both lists stay null until their setters are called, and each
 * setter stores the given list by reference.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.List;

public class SubnetRemovalErrorResult {
    
    private List<NodeImpl> removedNodes;
    private List<Pair<NodeImpl, ErrorType>> notRemovedNodes;
    
    public List<NodeImpl> getRemovedNodes() {
        return removedNodes;
    }
    
    public void setRemovedNodes(List<NodeImpl> removedNodes) {
        this.removedNodes = removedNodes;
    }
    
    public List<Pair<NodeImpl, ErrorType>> getNotRemovedNodes() {
        return notRemovedNodes;
    }
    
    public void setNotRemovedNodes(List<Pair<NodeImpl, ErrorType>> notRemovedNodes) {
        this.notRemovedNodes = notRemovedNodes;
    }
}
