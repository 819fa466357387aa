/*
 * In-memory model of one mesh network: its subnets, nodes, provisioners and scenes, plus name,
 * UUID, version and timestamp. Most changes update a local set and then persist everything through
 * bluetoothMesh.saveDatabase(), turning a DatabaseException into the matching API exception where
 * the interface requires one. Subnet creation asks the StackKeys singleton for a net key index
 * before wrapping it in a SubnetImpl. Node removal walks scenes, groups and subnets before
 * dropping the device from the stack. Identity rests on the UUID alone.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.network;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexControl;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.IvIndexUpdateEventHandler;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.network.SubnetMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneCreateException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.UuidUtils;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class NetworkImpl implements Network {

    public static final String SUBNETS_FIELD_NAME = "subnets";
    public static final String NODES_FIELD_NAME = "nodes";

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    @Exclude
    private Set<SubnetImpl> subnets;

    /**
     * Provisioners and scenes are final and created here, unlike subnets and nodes, which
     * setSubnets and setNodes can replace wholesale.
     */
    private final Set<ProvisionerImpl> provisioners = new HashSet<>();

    private final Set<SceneImpl> scenes = new HashSet<>();

    private UUID uuid;

    private String name;

    private String version;

    private Long timestamp;

    @Exclude
    private Set<NodeImpl> nodes;

    @Exclude
    public FlowControl flowControl;

    @Exclude
    public Provisioner provisioner;

    /**
     * The singleton is fetched first because the provisioner lookup on the last line goes through
     * it. Every instance starts at version 0.9.0 with empty subnet and node sets and its own
     * FlowControl.
     */
    NetworkImpl() {
        bluetoothMesh = BluetoothMeshImpl.getInstance();
        subnets = new HashSet<>();
        nodes = new HashSet<>();
        version = "0.9.0";
        flowControl = createFlowControl();
        provisioner = bluetoothMesh.getMesh().getProvisioner();
    }

    /**
     * Runs the no-argument constructor first, so the sets, version and flow control exist before
     * name and uuid are assigned.
     */
    public NetworkImpl(String name, UUID uuid) {
        this();
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The name changes in memory before the save; if saving fails the new name stays set and the
     * failure surfaces as NetworkChangeNameException.
     */
    @Override
    public void setName(String name) throws NetworkChangeNameException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new NetworkChangeNameException(e);
        }
    }

    /**
     * Compares the stack's count of net keys with the device limit. With a limit of 4, three keys
     * allow another subnet and four do not. A null count from the stack is treated as no room.
     */
    @Override
    public boolean canCreateSubnet() {
        Long numberOfCreatedNetKeys = getStackKeys().getNumberOfKeys(Stack.MESH_CRYPTO_KEY_TYPE.NET);
        if (numberOfCreatedNetKeys == null) {
            return false;
        }
        return numberOfCreatedNetKeys < getMaxNetKeys();
    }

    /**
     * Read fresh from the device memory configuration on every call.
     */
    int getMaxNetKeys() {
        return BluetoothMeshImpl.getInstance().getMesh().getDeviceConfig().getMemoryConfig().getMaxNetKeys();
    }

    /**
     * The first subnet of an empty network becomes primary; every later one is created as
     * non-primary.
     */
    @Override
    public SubnetImpl createSubnet(String name) throws SubnetCreationException {
        return createSubnet(name, subnets.size() == 0);
    }

    /**
     * Casts the NetKey to NetKeyImpl, so a key of any other class throws ClassCastException; a
     * null key is handled by the private overload.
     */
    @Override
    public Subnet createSubnet(String name, NetKey netKey) throws SubnetCreationException {
        return createSubnet(name, (NetKeyImpl) netKey, subnets.size() == 0);
    }

    /**
     * Checks for room, generates random key bytes and registers them with the stack to get an
     * index, then wraps that index in a NetKeyImpl for the new SubnetImpl. addSubnet both stores
     * and saves. Any ApiException or DatabaseException along the way becomes
     * SubnetCreationException.
     */
    private SubnetImpl createSubnet(String name, boolean isPrimary) throws SubnetCreationException {
        if (!canCreateSubnet()) {
            throw new SubnetCreationException(new SubnetMaxExceededException());
        }

        try {
            byte[] randomByteArray = UuidUtils.getRandomUUIDBytes();
            int netKeyIndex = getStackKeys().createNetworkKey(randomByteArray);

            NetKeyImpl netKey = new NetKeyImpl(netKeyIndex);
            SubnetImpl subnet = new SubnetImpl(name, isPrimary, netKey, this);

            addSubnet(subnet);

            return subnet;

        } catch (ApiException | DatabaseException e) {
            throw new SubnetCreationException(e);
        }
    }

    /**
     * A null netKey is replaced by a freshly generated key if there is room for one. A given key is
     * already in the stack, so it has taken its place there.
     */
    private SubnetImpl createSubnet(String name, NetKeyImpl netKey, boolean isPrimary) throws SubnetCreationException {
        if(netKey==null) {
            if (!canCreateSubnet()) {
                throw new SubnetCreationException(new SubnetMaxExceededException());
            }
            // createNetKey performs the same random-bytes-to-stack-index step as the other
            // overload.
            netKey = createNetKey();
        }
        try {
            SubnetImpl subnet = new SubnetImpl(name, isPrimary, netKey, this);
            addSubnet(subnet);
            return subnet;

        } catch (DatabaseException e) {
            throw new SubnetCreationException(e);
        }
    }

    /**
     * Registers random key bytes with the StackKeys singleton and wraps the returned index; a
     * stack failure is reported as SubnetCreationException.
     */
    private NetKeyImpl createNetKey() throws SubnetCreationException {
        byte[] key = UuidUtils.getRandomUUIDBytes();
        int index;

        try {
            index = StackKeys.getInstance().createNetworkKey(key);
        } catch (ApiException e) {
            throw new SubnetCreationException(e);
        }

        return new NetKeyImpl(index);
    }

    @Override
    public Set<Subnet> getSubnets() {
        // Read-only view over the live set, so later subnet changes show through it;
        // getSubnetsImpl hands out the mutable set itself.
        return Collections.unmodifiableSet(subnets);
    }

    /**
     * Replaces the set reference without saving.
     */
    public void setSubnets(Set<SubnetImpl> subnets) {
        this.subnets = subnets;
    }

    @Override
    public Set<com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner> getProvisioners() {
        return Collections.unmodifiableSet(provisioners);
    }

    /**
     * Mutable set used internally, for example by NetworksControl when adding the initial
     * ProvisionerImpl.
     */
    public Set<ProvisionerImpl> getProvisionersImpl() {
        return provisioners;
    }

    @Override
    public Subnet getPrimarySubnet() {
        return getPrimarySubnetImpl();
    }

    /**
     * Builds a new IvIndexControl on each call and returns its current value.
     */
    @Override
    public int getCurrentIvIndex() {
        return new IvIndexControl().getValue();
    }

    @Override
    public void requestIvIndexUpdate(IvIndexUpdateEventHandler handler) {
        getIvIndexAdapter().requestUpdate(handler);
    }

    public FlowControl getFlowControl() {
        return flowControl;
    }

    public Set<SubnetImpl> getSubnetsImpl() {
        return subnets;
    }

    /**
     * A duplicate, as judged by SubnetImpl equality, returns at once without a save; only an
     * actual insertion persists the database.
     */
    public void addSubnet(SubnetImpl subnet) throws DatabaseException {
        if (subnets.contains(subnet)) {
            return;
        }
        subnets.add(subnet);

        bluetoothMesh.saveDatabase();
    }

    /**
     * Mirror of addSubnet: nothing is saved when the subnet was not present, and net keys in the
     * stack are not touched.
     */
    public void removeSubnet(SubnetImpl subnet) throws DatabaseException {
        if (!subnets.contains(subnet)) {
            return;
        }
        subnets.remove(subnet);
        bluetoothMesh.saveDatabase();
    }

    public Set<NodeImpl> getNodesImpl() {
        return nodes;
    }

    public void setNodes(Set<NodeImpl> nodes) {
        this.nodes = nodes;
    }

    /**
     * Same duplicate rule as addSubnet: a node already present causes neither insertion nor save.
     */
    public void addNode(NodeImpl node) throws DatabaseException {
        if (nodes.contains(node)) {
            return;
        }

        nodes.add(node);
        bluetoothMesh.saveDatabase();
    }

    /**
     * Unlike addNode, this has no contains check. The scene, group, subnet and stack cleanup runs
     * even when the node was not in the set.
     */
    public void removeNode(NodeImpl node) throws DatabaseException {

        // Scenes lose the node here without a save of their own; the save happens inside
        // removeNodeFromOtherStructures.
        nodes.remove(node);
        for (SceneImpl scene : scenes) {
            scene.getNodesImpl().remove(node);
        }
        removeNodeFromOtherStructures(node);
    }

    /**
     * Unlinks the node from both sides of each group relation, but for subnets only the subnet's
     * node set changes. The database is saved before the stack call, so a failed save leaves the
     * device in the mesh stack.
     */
    void removeNodeFromOtherStructures(NodeImpl node) throws DatabaseException {
        for (GroupImpl group : node.getGroupsImpl()) {
            group.getNodesImpl().remove(node);
        }
        node.getGroupsImpl().clear();

        for (SubnetImpl subnet : node.getSubnetsImpl()) {
            subnet.getNodesImpl().remove(node);
        }
        bluetoothMesh.saveDatabase();

        StackKeys.getInstance().removeDeviceFromTheMeshStack(node.getUuid());
    }

    /**
     * Drops this network from the mesh's network set and saves; subnets, nodes and stack keys are
     * left as they are.
     */
    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        bluetoothMesh.getNetworksImpl().remove(this);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public Set<Scene> getScenes() {
        return Collections.unmodifiableSet(scenes);
    }

    public Set<SceneImpl> getScenesImpl() {
        return scenes;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns null without saving when the set already holds an equal scene. If the save fails,
     * the scene stays in the set and SceneCreateException is thrown.
     */
    @Override
    public Scene createScene(String name, int number) throws SceneCreateException {
        SceneImpl scene = new SceneImpl(name, number, this);

        if (scenes.add(scene)) {
            try {
                bluetoothMesh.saveDatabase();
                return scene;
            } catch (DatabaseException e) {
                throw new SceneCreateException(e);
            }
        }
        return null;
    }

    /**
     * Delegates to each scene's removeNodeFromLocalStructure; the first SceneChangeException stops
     * the loop and leaves later scenes untouched.
     */
    public void removeNodeFromScenes(NodeImpl node) throws SceneChangeException {
        for (SceneImpl scene : scenes) {
            scene.removeNodeFromLocalStructure(node);
        }
    }

    /**
     * Brings the node's scene membership in line with the given numbers. For a node now in scenes
     * 1 and 2 and a target of {2, 3}, scene 1 loses the node, scene 2 is left alone and scene 3
     * gains it, being created if absent. The save goes through saveDatabaseNoException, so this
     * method declares no exception.
     */
    public void updateScenes(NodeImpl node, int[] scenes) {
        Set<Integer> numbersToBeDeleted = new HashSet<>();
        Set<Integer> numbersToBeAdded = new HashSet<>();

        determineSceneNumbersToBeChanged(node, scenes, numbersToBeDeleted, numbersToBeAdded);

        removeNodeFromScenes(node, numbersToBeDeleted);
        addNodeToScenes(node, numbersToBeAdded);

        bluetoothMesh.saveDatabaseNoException();
    }

    /**
     * Fills the two caller-supplied sets as set differences: current minus target to delete, and
     * target minus current to add. Both sets are cleared first, and repeated numbers in the array
     * collapse to one.
     */
    private void determineSceneNumbersToBeChanged(NodeImpl node, int[] scenes, Set<Integer> numbersToBeDeleted, Set<Integer> numbersToBeAdded) {
        Set<Integer> targetNumbers = new HashSet<>();
        Set<Integer> currentNumbers = new HashSet<>();

        for (int number : scenes) {
            targetNumbers.add(number);
        }

        for (SceneImpl scene : this.scenes) {
            if (scene.getNodes().contains(node)) {
                currentNumbers.add(scene.getNumber());
            }
        }

        numbersToBeDeleted.clear();
        numbersToBeDeleted.addAll(currentNumbers);
        numbersToBeDeleted.removeAll(targetNumbers);

        numbersToBeAdded.clear();
        numbersToBeAdded.addAll(targetNumbers);
        numbersToBeAdded.removeAll(currentNumbers);
    }

    /**
     * Matching is by scene number, so every scene sharing a deleted number loses the node.
     */
    private void removeNodeFromScenes(NodeImpl node, Set<Integer> numbersToBeDeleted) {
        for (SceneImpl scene : scenes) {
            if (numbersToBeDeleted.contains(scene.getNumber())) {
                scene.getNodesImpl().remove(node);
            }
        }
    }

    /**
     * Searches the scenes linearly for each number. The first scene with that number gets the
     * node, and a missing number gets a new scene with a null name.
     */
    private void addNodeToScenes(NodeImpl node, Set<Integer> numbersToBeAdded) {
        for (int number : numbersToBeAdded) {
            boolean sceneExists = false;

            for (SceneImpl scene : scenes) {
                if (scene.getNumber() == number) {
                    sceneExists = true;
                    scene.getNodesImpl().add(node);
                    break;
                }
            }

            if (!sceneExists) {
                SceneImpl scene = new SceneImpl(null, number, this);
                scene.getNodesImpl().add(node);
                scenes.add(scene);
            }
        }
    }

    /**
     * Returns the first primary subnet met in hash-set order, or null for a network with none.
     */
    public SubnetImpl getPrimarySubnetImpl() {
        for (SubnetImpl subnet : subnets) {
            if (subnet.isPrimary()) {
                return subnet;
            }
        }
        return null;
    }

    /**
     * Matches by NetKey equality and returns null when no subnet uses the key.
     */
    public SubnetImpl getSubnet(NetKey netKey) {

        for (SubnetImpl subnet : subnets) {
            if (subnet.getNetKey().equals(netKey)) {
                return subnet;
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so subclasses never equal a NetworkImpl. Equality then
        // rests only on uuid, so two networks with null UUIDs compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        NetworkImpl network = (NetworkImpl) o;
        return Objects.equals(uuid, network.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    /**
     * Each network gets its own FlowControl driven by a fresh FlowControlVisitor.
     */
    private FlowControl createFlowControl() {
        FlowControlVisitor visitor = new FlowControlVisitor();

        return new FlowControl(visitor, 5000, 500, 3);
    }

    /**
     * Package-private hooks that let tests substitute the StackKeys and IvIndexAdapter singletons.
     */
    @VisibleForTesting
    StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }

    @VisibleForTesting
    IvIndexAdapter getIvIndexAdapter() {
        return IvIndexAdapter.getInstance();
    }
}
