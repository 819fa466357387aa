/*
 * Flattens a set of networks into separate sets of subnets, groups, nodes, elements, vendor models
 * and SIG models by walking the object graph once in the constructor. Hash sets merge objects
 * reached through several subnets or groups. The no-argument constructor leaves every set empty.
 * Every getter returns the live set.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.HashSet;
import java.util.Set;

public class DatabaseStructure {

    private Set<NetworkImpl> networkSet = new HashSet<>();
    private final Set<SubnetImpl> subnetsSet = new HashSet<>();
    private final Set<GroupImpl> groupsSet = new HashSet<>();
    private final Set<NodeImpl> nodesSet = new HashSet<>();
    private final Set<ElementImpl> elementsSet = new HashSet<>();
    private final Set<VendorModelImpl> vendorModelsSet = new HashSet<>();
    private final Set<SigModelImpl> sigModelsSet = new HashSet<>();

    public DatabaseStructure() {
    }

    public DatabaseStructure(Set<NetworkImpl> networkSet) {
        // The given set is kept by reference, not copied.
        this.networkSet = networkSet;

        for (NetworkImpl network : networkSet) {
            subnetsSet.addAll(network.getSubnetsImpl());

            for (SubnetImpl subnet : network.getSubnetsImpl()) {
                groupsSet.addAll(subnet.getGroupsImpl());
                // Only nodes listed directly on a subnet go into nodesSet; nodes reached only
                // through groups add their elements and models but are not collected themselves.
                nodesSet.addAll(subnet.getNodesImpl());
                Set<NodeImpl> nodeSet = new HashSet<>(subnet.getNodesImpl());

                // groupsSet holds the groups of every subnet walked so far, so each pass also
                // scans nodes of earlier subnets' groups; the sets absorb the repeats.
                for (GroupImpl group : groupsSet) {
                    nodeSet.addAll(group.getNodesImpl());
                }

                for (NodeImpl node : nodeSet) {
                    // A node with a null element list is skipped.
                    if (node.getElementsImpl() != null) {
                        for (ElementImpl element : node.getElementsImpl()) {
                            elementsSet.add(element);
                            vendorModelsSet.addAll(element.getVendorModelsImpl());
                            sigModelsSet.addAll(element.getSigModelsImpl());
                        }
                    }
                }
            }
        }
    }

    public Set<NetworkImpl> getNetworkSet() {
        return networkSet;
    }

    public Set<SubnetImpl> getSubnetsSet() {
        return subnetsSet;
    }

    public Set<GroupImpl> getGroupsSet() {
        return groupsSet;
    }

    public Set<NodeImpl> getNodesSet() {
        return nodesSet;
    }

    public Set<ElementImpl> getElementsSet() {
        return elementsSet;
    }

    public Set<VendorModelImpl> getVendorModelsSet() {
        return vendorModelsSet;
    }

    public Set<SigModelImpl> getSigModelsSet() {
        return sigModelsSet;
    }
}
