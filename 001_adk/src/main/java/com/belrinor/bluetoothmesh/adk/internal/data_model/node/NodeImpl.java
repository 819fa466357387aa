/*
 * Keeps one mesh node's stored state, namely its name, device uuid bytes, primary unicast address,
 * subnet and group membership, device key, composition data, elements, settings and security, and
 * ties it to the shared BluetoothMeshImpl instance. setName and the add and remove methods for
 * subnets and groups save the whole database right after changing memory, while the plain setters
 * do not save. Identity for equals and hashCode is the content of the uuid array, and the owning
 * network is reached through the first subnet in the set.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NodeImpl implements Node {

    //start Gson fields
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    private UUID databaseUuid = UUID.randomUUID();
    private String name;
    private byte[] uuid;
    private Integer primaryElementAddress; // unicast address of the first element in list
    /**
     * Subnets and groups are HashSets created by the no-argument constructor, so each subnet or
     * group is held at most once under its own equals.
     */
    @Exclude
    private Set<SubnetImpl> subnets;
    @SerializedName(value = DEV_KEY_FIELD_NAME)
    private DevKeyImpl devKey;
    @Exclude
    private Set<GroupImpl> groups;
    private DeviceCompositionDataImpl deviceCompositionData;
    @Exclude
    private ElementImpl[] elements;

    /**
     * Settings and security objects are created eagerly, so their getters return an object unless
     * a setter replaces it with null.
     */
    private NodeSettingsImpl nodeSettings = new NodeSettingsImpl();
    private NodeSecurityImpl nodeSecurity = new NodeSecurityImpl();
    //end Gson fields

    private static final String TAG = Node.class.getSimpleName();
    public static final String GROUPS_FIELD_NAME = "groups";
    public static final String DEV_KEY_FIELD_NAME = "devKey";
    public static final String ELEMENTS_FIELD_NAME = "elements";

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    // region Constructors

    NodeImpl() {
        // Creates the empty membership sets and fetches the shared BluetoothMeshImpl singleton,
        // which every database save and the proxy-connection check go through.
        subnets = new HashSet<>();
        groups = new HashSet<>();
        bluetoothMesh = BluetoothMeshImpl.getInstance();
    }

    public NodeImpl(String name, byte[] uuid, SubnetImpl subnet, DevKeyImpl devKey) {
        // Runs the no-argument constructor first so the subnet set exists before the given subnet
        // is added; the node starts with that one subnet and no groups.
        this();
        this.name = name;
        this.uuid = uuid;
        subnets.add(subnet);
        this.devKey = devKey;
    }

    // endregion

    // region Properties - public -------------------------------------------------------------------

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws NodeChangeNameException {
        // The name changes in memory before the save, so if saveDatabase throws DatabaseException
        // the new name stays set and the failure reaches the caller wrapped in
        // NodeChangeNameException.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new NodeChangeNameException(e);
        }
    }

    @Override
    public byte[] getUuid() {
        return uuid;
    }

    @Override
    public Integer getPrimaryElementAddress() {
        return this.primaryElementAddress;
    }

    public void setPrimaryElementAddress(Integer primaryElementAddress) {
        this.primaryElementAddress = primaryElementAddress;
    }

    @Override
    public Set<Group> getGroups() {
        // Returns a read-only view over the live set, so groups added later through addGroup show
        // up in it, and writes through the view throw UnsupportedOperationException.
        return Collections.unmodifiableSet(this.groups);
    }

    public void setGroups(Set<GroupImpl> groups) {
        this.groups = groups;
    }

    public void addSubnet(SubnetImpl subnet) throws DatabaseException {
        // Adding a subnet that is already present leaves the set unchanged but still saves the
        // database; a failed save keeps the in-memory change and passes DatabaseException on.
        // removeSubnet, addGroup and removeGroup follow the same pattern.
        subnets.add(subnet);
        bluetoothMesh.saveDatabase();
    }

    public void removeSubnet(SubnetImpl subnet) throws DatabaseException {

        subnets.remove(subnet);
        bluetoothMesh.saveDatabase();
    }

    public void addGroup(GroupImpl group) throws DatabaseException {
        groups.add(group);
        bluetoothMesh.saveDatabase();
    }

    public void removeGroup(GroupImpl group) throws DatabaseException {
        groups.remove(group);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public Set<Subnet> getSubnets() {
        return Collections.unmodifiableSet(this.subnets);
    }

    /**
     * Unlike getSubnets, returns the mutable set itself, so changes made through it skip the
     * database save that addSubnet and removeSubnet perform.
     */
    public Set<SubnetImpl> getSubnetsImpl() {
        return this.subnets;
    }

    @Override
    public DeviceCompositionData getDeviceCompositionData() {
        return deviceCompositionData;
    }

    public void setDeviceCompositionData(DeviceCompositionDataImpl deviceCompositionData) {
        this.deviceCompositionData = deviceCompositionData;
    }

    /**
     * Returns the mutable group set itself, so changes made through it skip the save that addGroup
     * and removeGroup perform.
     */
    public Set<GroupImpl> getGroupsImpl() {
        return this.groups;
    }

    @Override
    public DevKey getDevKey() {
        return devKey;
    }

    public void setDevKey(DevKeyImpl devKey) {
        this.devKey = devKey;
    }

    @Override
    public Element[] getElements() {
        // Returns the stored array itself, which stays null until setElements runs, for example
        // with the result of parseElements.
        return elements;
    }

    public void setElements(ElementImpl[] elements) {
        this.elements = elements;
    }

    public ElementImpl[] getElementsImpl() {
        return this.elements;
    }

    @Override
    public NodeSettingsImpl getNodeSettings() {
        return nodeSettings;
    }

    public void setNodeSettings(NodeSettingsImpl nodeSettings) {
        this.nodeSettings = nodeSettings;
    }

    @Override
    public NodeSecurityImpl getNodeSecurity() {
        return nodeSecurity;
    }

    public void setNodeSecurity(NodeSecurityImpl nodeSecurity) {
        this.nodeSecurity = nodeSecurity;
    }

    @Override
    public boolean isConnectedAsProxy() {
        return bluetoothMesh.isNodeConnected(this);
    }

    // endregion

    public ElementImpl[] parseElements(byte[] data) {
        List<ElementImpl> elements = new ArrayList<>();

        // Element records begin after the first 10 bytes of the composition data; each record is a
        // 2-byte location, one byte numS, one byte numV, then numS 2-byte entries and numV 4-byte
        // entries.
        int addrIndex  = 10;            // index of element description in the whole composition data
        int elementId = 0;

        try {
            while (addrIndex < data.length) {

                int location = Utils.convertUint16ToInt(data, addrIndex);

                int numS = data[addrIndex + 2];
                int numV = data[addrIndex + 3];

                // For numS = 2 and numV = 1 the record is 4 + 4 + 4 = 12 bytes, so the first
                // element spans offsets 10 to 21 and the next one starts at 22.
                int elementSize = 4 + (numS * 2) + (numV * 4);
                byte[] dataElem = new byte[elementSize];
                System.arraycopy(data, addrIndex, dataElem, 0, dataElem.length);

                // Element ids count up from 0 in parse order, and each element receives this node
                // as its owner along with its own record bytes.
                ElementImpl element = new ElementImpl(elementId++, location, this, dataElem);
                elements.add(element);

                addrIndex += elementSize;
            }
        } catch (Exception e) {
            // Truncated or malformed data makes the array accesses throw; the exception is only
            // logged and the elements parsed before it are returned, so bad input yields a shorter
            // array, and null data an empty one.
            Logger.e(TAG, e.toString());
        }

        return elements.toArray(new ElementImpl[]{});
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        NetworkImpl network = getNetworkImpl();
        // A node with no subnets has no reachable network, so the call returns without removing
        // anything or throwing.
        if(network == null) return;
        network.removeNode(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeImpl node = (NodeImpl) o;
        // Name, address and every other field are ignored: nodes whose uuid arrays hold the same
        // bytes are equal, as are two nodes whose uuid is null.
        return Arrays.equals(uuid, node.uuid);
    }

    @Override
    public int hashCode() {
        // Hashing the same array content keeps hashCode consistent with equals, so NodeImpl works
        // as a HashSet or HashMap key; a null uuid hashes to 0.
        return Arrays.hashCode(uuid);
    }

    /**
     * Gson reads this id from either databaseUuid or uuid_database and writes it as databaseUuid;
     * a node built in code gets a fresh random UUID.
     */
    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    public NetworkImpl getNetworkImpl() {
        Set<SubnetImpl> subnets = getSubnetsImpl();
        if (!subnets.isEmpty()) {
            // With several subnets, which one supplies the network depends on HashSet iteration
            // order.
            SubnetImpl subnet = subnets.iterator().next();
            return subnet.getNetworkImpl();
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // A node named Lamp at address 2 prints as Node{name='Lamp', address=0x2}; a missing
        // address prints as 0xnull.
        return "Node{" + "name='" + name + '\'' +
                ", address=0x" +
                (primaryElementAddress == null ? "null" : Integer.toHexString(primaryElementAddress)) +
                '}';
    }
}
