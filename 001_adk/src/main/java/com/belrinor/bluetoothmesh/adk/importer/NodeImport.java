/*
 * Describes one node to import and builds its NodeImpl. performImport first registers the node
 * with the low-layer provisioner, then builds the device key, settings, security, optional
 * composition data and elements. Finally it links the node to the built objects of its subnets and
 * groups. Those subnets and groups must already be imported, since their getImpl() results are
 * read here. NetworkImport imports subnets first, orders nodes by primary element address, and
 * fills the back-links from groups and subnets afterwards.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NodeImport extends Validatable implements Comparable<NodeImport> {

    /**
     * Set only by performImport and null until then.
     */
    private NodeImpl impl;

    private byte[] uuid; //NonNull
    private String name;
    private int primaryElementAddress;
    private NodeSettingsImport settings = new NodeSettingsImport();
    private NodeSecurityImport security = new NodeSecurityImport();
    private DeviceCompositionDataImport deviceCompositionData;
    private DevKeyImport devKey; //NonNull
    /**
     * Order matters here: the list index gives each element's position in the built array, and the
     * list size is the element count registered with the provisioner.
     */
    private List<ElementImport> elements = new ArrayList<>(); //NonEmpty
    private Set<SubnetImport> subnets = new HashSet<>(); //NonEmpty
    private Set<GroupImport> groups = new HashSet<>();


    @Override
    void setValidators() {
        validators.add(new NotNullValidator(uuid, "Node UUID")); //NotNullValidator
        validators.add(new NotNullValidator(devKey, "Node DevKey")); //NotNullValidator
        validators.add(new NotEmptyValidator(subnets, "Node subnets")); //NotEmpty
        validators.add(new NotEmptyValidator(elements, "Node elements")); //NotEmpty

        // Settings, security, composition data and the device key each get a nested Validator.
        // deviceCompositionData is passed even while it is still null.
        validators.add(new Validator(getSettings()));
        validators.add(new Validator(getSecurity()));
        validators.add(new Validator(deviceCompositionData));
        validators.add(new Validator(devKey));
    }

    NodeImport(byte[] uuid, int primaryElementAddress, DevKeyImport devKey) {
        this.uuid = uuid;
        this.primaryElementAddress = primaryElementAddress;
        this.devKey = devKey;
    }

    //setters

    public void setName(String name) {
        this.name = name;
    }

    //creators

    public ElementImport createElement(int index, int location) {
        final ElementImport element = new ElementImport(index, location);
        elements.add(element);
        return element;
    }

    public DeviceCompositionDataImport createDeviceCompositionData() {
        deviceCompositionData = new DeviceCompositionDataImport();
        return deviceCompositionData;
    }

    //adders

    public void addGroup(GroupImport group) {
        groups.add(group);
    }

    public void addSubnet(SubnetImport subnet) {
        subnets.add(subnet);
    }

    //getters

    public byte[] getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getPrimaryElementAddress() {
        return primaryElementAddress;
    }

    public NodeSettingsImport getSettings() {
        return settings;
    }

    public NodeSecurityImport getSecurity() {
        return security;
    }

    public DeviceCompositionDataImport getDeviceCompositionData() {
        return deviceCompositionData;
    }

    public DevKeyImport getDevKey() {
        return devKey;
    }

    public List<ElementImport> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public Set<SubnetImport> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    public Set<GroupImport> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    //builders

    NodeImpl performImport() throws ApiException {
        // register node in low layers
        SubnetImport provisioningSubnet = chooseSubnetForProvisioning();
        int provisioningSubnetKeyIndex = provisioningSubnet.getNetKey().getIndex();

        // The node is registered with the chosen subnet's key index and its element count (three
        // created elements register as 3). This runs before any data-model object is built.
        getProvisioner().mesh_provisioner_ddb_add(uuid, devKey.getKey(), provisioningSubnetKeyIndex, primaryElementAddress, elements.size());

        // try to import
        DevKeyImpl devKeyImpl = devKey.performImport(primaryElementAddress);

        // import
        impl = new NodeImpl(name, uuid, provisioningSubnet.getImpl(), devKeyImpl);

        // Settings and security are always built, because their import objects exist from
        // construction. Composition data is built only if createDeviceCompositionData was called.
        impl.setPrimaryElementAddress(primaryElementAddress);
        impl.setNodeSettings(getSettings().performImport());
        impl.setNodeSecurity(getSecurity().performImport());
        if (deviceCompositionData != null)
            impl.setDeviceCompositionData(deviceCompositionData.performImport());

        impl.setElements(importElements(impl));

        // add subnets and groups to node
        for (SubnetImport subnet : subnets)
            impl.getSubnetsImpl().add(subnet.getImpl());

        for (GroupImport group : groups)
            impl.getGroupsImpl().add(group.getImpl());

        return impl;
    }

    // prefers the subnet with net key index 0, otherwise takes any
    private SubnetImport chooseSubnetForProvisioning() {
        // With subnets at key indexes 3 and 0 this returns the index-0 subnet. With 3 and 5 it
        // returns whichever the HashSet yields first. An empty set makes next() throw
        // NoSuchElementException.
        for (SubnetImport subnet : subnets) {
            if (subnet.getNetKey().getIndex() == 0)
                return subnet;
        }
        return subnets.iterator().next();
    }

    /**
     * Keeps list order, so elements.get(i) becomes entry i, and each element import receives the
     * node under construction.
     */
    private ElementImpl[] importElements(NodeImpl node) {
        ElementImpl[] elementsImpl = new ElementImpl[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            elementsImpl[i] = elements.get(i).performImport(node);
        }
        return elementsImpl;
    }

    NodeImpl getImpl() {
        return impl;
    }

    /**
     * Looks up the singleton mesh on each call rather than caching it. Because the method is
     * package-private and non-final, a subclass in this package can supply another provisioner.
     */
    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    @Override
    public int compareTo(NodeImport o) {
        // A null or different-class argument sorts this node first by returning -1. Otherwise
        // nodes sort by ascending address, e.g. 0x0003 before 0x0010.
        if (o == null || getClass() != o.getClass()) {
            return -1;
        }
        return Integer.compare(this.getPrimaryElementAddress(), o.getPrimaryElementAddress());
    }
}
