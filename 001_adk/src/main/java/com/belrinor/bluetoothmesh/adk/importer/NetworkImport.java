/*
 * Collects a whole mesh network description (provisioners, subnets, scenes and nodes) and builds
 * the matching NetworkImpl in one pass. performImport creates the children in a fixed order:
 * provisioners, subnets, nodes sorted by primary element address, then scenes. Afterwards it fills
 * the back-links from groups to nodes, from groups to subnets and from subnets to nodes.
 * Validation gathers checks on the network UUID plus one validator per provisioner, subnet and
 * node.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NetworkImport extends Validatable {

    /**
     * The value is fixed at declaration and written into every built network by performImport.
     */
    private final String version = "0.9.0"; //NonNull
    private final UUID uuid; //NonNull
    private final Set<SubnetImport> subnets = new HashSet<>();
    private final Set<ProvisionerImport> provisioners = new HashSet<>();
    private final Set<SceneImport> scenes = new HashSet<>();
    /**
     * This is a list rather than a set because performImport sorts it in place by primary element
     * address.
     */
    private final List<NodeImport> nodes = new ArrayList<>();
    private String name;


    @Override
    void setValidators() {
        validators.add(new NotNullValidator(uuid, "Network.uuid")); //NotNullValidator
        validators.add(new NetworkCollisionValidator(uuid));

        // These loops see only the children present when setValidators runs, so children created
        // later get no validator from this call.
        for (SubnetImport subnetImport : subnets)
            validators.add(new Validator(subnetImport));

        for (ProvisionerImport provisionerImport : provisioners)
            validators.add(new Validator(provisionerImport));

        for (NodeImport nodeImport : nodes)
            validators.add(new Validator(nodeImport));
    }

    NetworkImport(UUID uuid) {
        this.uuid = uuid;
    }

    //creators

    public ProvisionerImport createProvisioner(UUID uuid) {
        final ProvisionerImport provisionerImport = new ProvisionerImport(uuid);
        provisioners.add(provisionerImport);
        return provisionerImport;
    }

    public SubnetImport createSubnet(NetKeyImport netKey) {
        final SubnetImport subnetImport = new SubnetImport(netKey);
        subnets.add(subnetImport);
        return subnetImport;
    }

    public SceneImport createScene(int number) {
        final SceneImport sceneImport = new SceneImport(number);
        scenes.add(sceneImport);
        return sceneImport;
    }

    public NodeImport createNode(byte[] uuid, int primaryElementAddress, DevKeyImport devKey) {
        final NodeImport nodeImport = new NodeImport(uuid, primaryElementAddress, devKey);
        nodes.add(nodeImport);
        return nodeImport;
    }

    //builders

    NetworkImpl performImport() throws ApiException {
        final NetworkImpl network = new NetworkImpl(name, uuid);
        network.setVersion(version);

        for (ProvisionerImport provisionerImport : provisioners)
            network.getProvisionersImpl().add(provisionerImport.performImport());

        // Subnets are built before nodes because each node reads its subnets' built objects
        // through getImpl() while importing.
        for (SubnetImport subnetImport : subnets)
            network.getSubnetsImpl().add(subnetImport.performImport(network));

        // sort nodes by address
        Collections.sort(nodes);
        // After the sort, nodes reach the network and the low-layer provisioner in ascending
        // address order: nodes at 0x0005 and 0x0002 are imported 0x0002 first. The sort also
        // reorders the list that getNodeImports returns.
        for (NodeImport nodeImport : nodes)
            network.getNodesImpl().add(nodeImport.performImport());

        for (SceneImport sceneImport : scenes)
            network.getScenesImpl().add(sceneImport.performImport(network));

        //complete deeper connections
        fillNodesInGroups(network);
        // These passes run once every node and subnet has been built, since they walk the finished
        // lists and only add back-links.
        fillSubnetsInGroups(network);
        fillNodesInSubnets(network);

        return network;
    }


    private void fillNodesInGroups(NetworkImpl network) {
        for (NodeImpl node : network.getNodesImpl()) {
            for (GroupImpl group : node.getGroupsImpl()) {
                group.getNodesImpl().add(node);
            }
        }
    }

    private void fillSubnetsInGroups(NetworkImpl network) {
        for (SubnetImpl subnet : network.getSubnetsImpl()) {
            for (GroupImpl group : subnet.getGroupsImpl()) {
                group.setSubnet(subnet);
            }
        }
    }

    /**
     * Mirrors the node-to-subnet links set in NodeImport.performImport, so each subnet lists the
     * nodes that joined it.
     */
    private void fillNodesInSubnets(NetworkImpl network) {
        for (NodeImpl node : network.getNodesImpl()) {
            for (SubnetImpl subnet : node.getSubnetsImpl()) {
                subnet.getNodesImpl().add(node);
            }
        }
    }

    //getters

    public String getVersion() {
        return version;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<SubnetImport> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    public Set<ProvisionerImport> getProvisioners() {
        return Collections.unmodifiableSet(provisioners);
    }

    public Set<SceneImport> getScenes() {
        return Collections.unmodifiableSet(scenes);
    }

    /**
     * Returns a set copy, so its iteration order doesn't follow the list order, and changes made
     * to the list after the call aren't seen.
     */
    public Set<NodeImport> getNodes() {
        return Collections.unmodifiableSet(new HashSet<>(nodes));
    }

    /**
     * Hands out the live list, so callers see the in-place sort done by performImport and can
     * change the network's nodes.
     */
    List<NodeImport> getNodeImports() {
        return nodes;
    }
}
