/*
 * Models a group of nodes and models that share one application key and one address within a
 * subnet. Identity rests only on a random database UUID. Joining or leaving updates both sides
 * together: the node's group set and app key list alongside the group's node set, and each model's
 * group links alongside the group's model sets. Most mutators end with saveDatabase, so a
 * DatabaseException arrives after the in-memory change is already made. Whole-group removal, with
 * a callback or local-only, is handed to a GroupRemovalManagement created on first use.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class GroupImpl implements Group {

    /**
     * These strings equal the field names appKey, sigModels and vendorModels; only appKey uses its
     * constant in an annotation here.
     */
    public static final String APP_KEY_FIELD_NAME = "appKey";
    public static final String SIG_MODELS_FIELD_NAME = "sigModels";
    public static final String VENDOR_MODELS_FIELD_NAME = "vendorModels";

    /**
     * The UUID is random per instance, and Gson also reads the older key "uuid_database".
     */
    @SerializedName(value = "databaseUuid", alternate = {"uuid_database"})
    UUID databaseUuid = UUID.randomUUID();
    private String name;
    @SerializedName(APP_KEY_FIELD_NAME)
    private AppKeyImpl appKey;
    private Integer address;
    @Exclude
    private SubnetImpl subnet;
    @Exclude
    private Set<NodeImpl> nodes = new HashSet<>();
    @Exclude
    private final Set<SigModelImpl> sigModels = new HashSet<>();
    @Exclude
    private final Set<VendorModelImpl> vendorModels = new HashSet<>();
    @Exclude
    private GroupRemovalManagement groupRemovalManagement;
    private UUID virtualAddress;
    private GroupImpl parentGroup;

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    /**
     * Only the mesh reference is set here, so name, app key, address and subnet stay null.
     */
    GroupImpl() {
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();
    }

    public GroupImpl(String name, AppKeyImpl appKey, Integer address, SubnetImpl subnet) {
        this();
        this.name = name;
        this.appKey = appKey;
        this.address = address;
        this.subnet = subnet;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws GroupChangeNameException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new GroupChangeNameException(e);
        }
    }

    @Override
    public AppKey getAppKey() {
        return appKey;
    }

    public AppKeyImpl getAppKeyImpl() {
        return appKey;
    }

    public void setAppKey(AppKeyImpl appKey) {
        this.appKey = appKey;
    }

    @Override
    public Set<Node> getNodes() {
        return Collections.<Node>unmodifiableSet(nodes);
    }

    /**
     * This swaps the set reference only; the nodes' own group sets are left as they are.
     */
    void setNodes(Set<NodeImpl> nodes) {
        this.nodes = nodes;
    }

    public Set<NodeImpl> getNodesImpl(){
        return nodes;
    }

    @Override
    public Subnet getSubnet() {
        return subnet;
    }

    public void setSubnet(SubnetImpl subnet) {
        this.subnet = subnet;
    }

    public SubnetImpl getSubnetImpl() {
        return subnet;
    }

    /**
     * Unlike addNodeToGroup, this adds the node to this group's set only, leaving the node's
     * groups and keys untouched.
     */
    public void addNode(NodeImpl node) throws DatabaseException {
        this.nodes.add(node);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public UUID getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(UUID virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    @Override
    public GroupImpl getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(GroupImpl parentGroup) {
        this.parentGroup = parentGroup;
    }

    /**
     * A node app key built from the group's key is added to the node's security, and both
     * membership sets are updated before saving.
     */
    public void addNodeToGroup(NodeImpl node) throws DatabaseException {
        NodeAppKeyImpl nodeAppKey = new NodeAppKeyImpl(getAppKey());
        node.getNodeSecurity().getAppKeysImpl().add(nodeAppKey);
        node.getGroupsImpl().add(this);
        nodes.add(node);
        bluetoothMesh.saveDatabase();
    }

    /**
     * The key step runs first, so the node's group set still holds this group when checking
     * whether the key is shared.
     */
    public void removeNodeFromGroup(NodeImpl node) throws DatabaseException {
        removeAppKeyFromNodeSecurity(node);
        removeGroupFromModels(node);
        removeGroup(node);
        bluetoothMesh.saveDatabase();
    }

    private void removeAppKeyFromNodeSecurity(NodeImpl node) {
        boolean isAppKeySharedBetweenGroups = getAppKeyImpl().isSharedBetweenGroups(node.getGroupsImpl());
        if (!isAppKeySharedBetweenGroups) {
            NodeAppKeyImpl nodeAppKey = new NodeAppKeyImpl(getAppKey());
            // Removal matches by equality with a fresh object built from the same key, not by
            // identity.
            node.getNodeSecurity().getAppKeysImpl().remove(nodeAppKey);
        }
    }

    /**
     * Gathers every model on the node's elements. Each of those the group holds is unlinked from
     * the group and removed from the group's sets. A node without elements has no models to
     * unlink.
     */
    private void removeGroupFromModels(NodeImpl node) {
        if (node.getElementsImpl() == null) {
            return;
        }
        Set<SigModelImpl> sigModelsToRemove = new HashSet<>();
        Set<VendorModelImpl> vendorModelsToRemove = new HashSet<>();
        for (ElementImpl element : node.getElementsImpl()) {
            sigModelsToRemove.addAll(element.getSigModelsImpl());
            vendorModelsToRemove.addAll(element.getVendorModelsImpl());
        }

        // The group's own iterators are passed in, so entries are removed in place from the
        // group's sets.
        removeGroupFromModels(getSigModelsImpl().iterator(), sigModelsToRemove);
        removeGroupFromModels(getVendorModelsImpl().iterator(), vendorModelsToRemove);
    }

    /**
     * Removing through the iterator is what allows changing the set during the walk without a
     * ConcurrentModificationException.
     */
    private <T extends ModelImpl> void removeGroupFromModels(Iterator<T> iterator, Set<T> modelsToRemove) {
        while (iterator.hasNext()) {
            T model = iterator.next();
            if (modelsToRemove.contains(model)) {
                model.getGroupsImpl().remove(this);
                iterator.remove();
            }
        }
    }

    /**
     * This clears membership on both sides; it is separate from the public removeGroup that takes
     * a callback.
     */
    private void removeGroup(NodeImpl node) {
        node.getGroupsImpl().remove(this);
        nodes.remove(node);
    }

    @Override
    public Set<SigModel> getSigModels() {
        return Collections.unmodifiableSet(sigModels);
    }

    public Set<SigModelImpl> getSigModelsImpl() {
        return sigModels;
    }

    @Override
    public Set<VendorModel> getVendorModels() {
        return Collections.unmodifiableSet(vendorModels);
    }

    public Set<VendorModelImpl> getVendorModelsImpl() {
        return vendorModels;
    }

    /**
     * isSIGModel selects the set and the cast, and the model then records this group through
     * addGroup.
     */
    public void addModel(ModelImpl model) throws DatabaseException {
        if (model.isSIGModel()) {
            this.sigModels.add((SigModelImpl) model);
        } else {
            this.vendorModels.add((VendorModelImpl) model);
        }
        model.addGroup(this);
        bluetoothMesh.saveDatabase();
    }

    public void removeModel(ModelImpl model) throws DatabaseException {
        if (model.isSIGModel()) {
            this.sigModels.remove(model);
        } else {
            this.vendorModels.remove(model);
        }
        model.removeGroup(this);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public Integer getAddress() {
        return address;
    }

    /**
     * The publication and subscription addresses both return the same single group address.
     */
    @Override
    @Deprecated
    public Integer getPublicationAddress() {
        return address;
    }

    @Override
    @Deprecated
    public Integer getSubscriptionAddress() {
        return address;
    }

    @Override
    public void removeGroup(GroupRemovalCallback callback) {
        getGroupRemovalManagement().removeWithCallback(callback);
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        getGroupRemovalManagement().removeOnlyFromLocalStructure();
    }

    public UUID getDatabaseUuid() {
        return this.databaseUuid;
    }

    /**
     * Created lazily once and reused for later removals of this group.
     */
    private GroupRemovalManagement getGroupRemovalManagement() {
        if (groupRemovalManagement == null) {
            groupRemovalManagement = new GroupRemovalManagement(this);
        }
        return groupRemovalManagement;
    }

    /**
     * Gathers element addresses of every member node, skipping nodes with a null element list; the
     * set drops repeats.
     */
    public Set<Integer> getSourceAddresses(){
        Set<Integer> sourceAddresses =new HashSet<>();
        for (Node node : nodes) {
            if(node.getElements() == null) {
                continue;
            }
            for (Element element : node.getElements()) {
                sourceAddresses.add(element.getAddress());
            }
        }
        return sourceAddresses;
    }

    /**
     * Returns the first element found in iteration order, or null if no member element has that
     * address.
     */
    public ElementImpl findElementByAddress(int address) {
        for (NodeImpl node : nodes) {
            if (node.getElementsImpl() == null) {
                continue;
            }
            for (ElementImpl element : node.getElementsImpl()) {
                if (address == element.getAddress()) {
                    return element;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupImpl group = (GroupImpl) o;
        // Only the UUID counts, so renaming or rekeying a group keeps it equal to itself and
        // stable in hash sets.
        return Objects.equals(databaseUuid, group.databaseUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(databaseUuid);
    }

    @NonNull
    @Override
    public String toString() {
        // The address prints in hex, e.g. 49152 becomes "0xc000".
        return "Group{" +
                "name='" + name + '\'' +
                ", address=0x" + Integer.toHexString(address) +
                '}';
    }
}
