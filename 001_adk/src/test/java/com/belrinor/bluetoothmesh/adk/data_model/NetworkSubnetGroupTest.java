/*
 * Tests the data model's networks, subnets and groups against the key and node state that
 * StandInStack keeps. Each test initializes BluetoothMesh, sometimes with limits on networks and
 * groups. It creates, renames or removes objects and checks the stack's key tables and bindings.
 * Initializing again rereads what was saved. Removals report through RemovalRecorder; where nodes
 * must first be reset or unbound, the test idles the main looper until the callback arrives.
 */
package com.belrinor.bluetoothmesh.adk.data_model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfigurationLimits;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.SubnetMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupAddressTakenException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupNameIncorrectException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.StateNetwork;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupRemovalErrorResult;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetRemovalErrorResult;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Networks, subnets and groups of the data model, from BluetoothMesh.initialize on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSubnetGroupTest {

    /**
     * Passes null as the first configuration argument and sets only the network and group limits.
     */
    private static BluetoothMesh initialize(int networks, int groups) throws Exception {
        BluetoothMeshConfigurationLimits limits = new BluetoothMeshConfigurationLimits();
        limits.setNetworks(networks);
        limits.setGroups(groups);
        return MeshTestSupport.initialize(new BluetoothMeshConfiguration(null, limits));
    }

    /**
     * Returns a 16-byte key with every byte set to value, so key(0x5A) is sixteen 0x5A bytes.
     */
    private static byte[] key(int value) {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) value);
        return key;
    }

    @Test
    public void networksAreCreatedInitializedRenamedAndListed() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());

        // A network made without a subnet has none, but it still gets exactly one provisioner.
        Network bare = mesh.createNetworkWithoutSubnet("Bare");
        Network home = mesh.createNetwork("Home");
        // Sets the local address to 0x0002 and the IV index to 7, as the stack's values show
        // below.
        mesh.initializeNetwork(home, 0x0002, 7);
        home.setName("House");

        assertTrue(bare.getSubnets().isEmpty());
        assertEquals(1, bare.getProvisioners().size());
        Subnet primary = home.getPrimarySubnet();
        assertTrue(primary.isPrimary());
        // The primary subnet's net key is held in the stack under its key index, with the same
        // bytes as the model's copy.
        assertNotNull(StandInStack.currentKey(StandInStack.NET, primary.getNetKey().getKeyIndex()));
        assertArrayEquals(StandInStack.currentKey(StandInStack.NET, primary.getNetKey().getKeyIndex()), primary.getNetKey().getKey());
        assertEquals(0x0002, StandInStack.localAddress());
        assertEquals(7, StandInStack.ivIndex());

        // Initializing again lists both networks from saved data, and the rename to "House" was
        // kept.
        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        assertEquals(2, mesh.getNetworks().size());
        assertEquals("House", mesh.getNetwork(home.getUuid()).getName());
        assertEquals("Bare", mesh.getNetwork(bare.getUuid()).getName());
    }

    @Test
    public void removedNetworkFreesItsKeysForTheNextOne() throws Exception {
        BluetoothMesh mesh = initialize(1, 1);
        Network first = mesh.createNetwork("First");
        first.getPrimarySubnet().createGroup("Lights", null, 0xC001);

        // Removing the network deletes every net and app key from the stack, which lets the second
        // network reuse the single group slot and address 0xC001.
        mesh.removeNetwork(first);

        assertTrue(mesh.getNetworks().isEmpty());
        assertTrue(StandInStack.keyIndexes(StandInStack.NET).isEmpty());
        assertTrue(StandInStack.keyIndexes(StandInStack.APP).isEmpty());
        Network second = mesh.createNetwork("Second");
        assertNotNull(second.getPrimarySubnet().createGroup("Lights", null, 0xC001));
    }

    @Test
    public void subnetsAreCreatedRenamedAndLimited() throws Exception {
        // With setNetworks(3) the test expects room for three net keys: the primary, "Random" and
        // "Given".
        BluetoothMesh mesh = initialize(3, 4);
        Network network = mesh.createNetwork("Home");
        Subnet random = network.createSubnet("Random");
        // the given key is the third in the stack and takes the last place
        NetKey netKey = NetKey.createKey(key(0x5A), 5);
        Subnet given = network.createSubnet("Given", netKey);
        given.setName("Renamed");

        assertFalse(random.isPrimary());
        assertNotNull(StandInStack.currentKey(StandInStack.NET, random.getNetKey().getKeyIndex()));
        assertEquals(5, given.getNetKey().getKeyIndex());
        assertArrayEquals(key(0x5A), StandInStack.currentKey(StandInStack.NET, 5));
        assertFalse(network.canCreateSubnet());
        try {
            // The limit is reported as a SubnetCreationException whose cause is
            // SubnetMaxExceededException.
            network.createSubnet("Fourth");
            fail("three net keys are the limit");
        } catch (SubnetCreationException e) {
            assertTrue(e.getCause() instanceof SubnetMaxExceededException);
        }

        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        List<String> names = new ArrayList<>();
        for (Subnet subnet : mesh.getNetwork(network.getUuid()).getSubnets()) {
            names.add(subnet.getName());
        }
        // Sorting with a null comparator uses natural order; "Subnet" is the name of the primary
        // subnet that createNetwork made.
        names.sort(null);
        assertEquals(Arrays.asList("Random", "Renamed", "Subnet"), names);
    }

    @Test
    public void subnetWithoutNodesIsRemovedWithItsGroupsAndKey() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Network network = mesh.createNetwork("Home");
        Subnet subnet = network.createSubnet("Guests");
        Group group = subnet.createGroup("Hall", null, 0xC002);
        RemovalRecorder removal = new RemovalRecorder();

        // Since the subnet has no nodes, nothing must be reset and the callback runs before
        // removeSubnet returns.
        subnet.removeSubnet(removal);

        // no node to reset: the callback comes before removeSubnet returns
        assertSame(subnet, removal.removed);
        // Only the primary subnet is left.
        assertEquals(1, network.getSubnets().size());
        // The removed subnet still reports its key index, and both that net key and the group's
        // app key are gone from the stack.
        assertNull(StandInStack.currentKey(StandInStack.NET, subnet.getNetKey().getKeyIndex()));
        assertNull(StandInStack.currentKey(StandInStack.APP, group.getAppKey().getKeyIndex()));
    }

    @Test
    public void groupsAreCreatedBoundToLocalModelsRenamedAndRemoved() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Network network = mesh.createNetwork("Home");
        Subnet subnet = network.getPrimarySubnet();
        // Without an address, the first automatic group address is 0xC000.
        Group automatic = subnet.createGroup("Kitchen");
        AppKey appKey = AppKey.createKey(key(0x3C), 7, subnet);
        Group given = subnet.createGroup("Garden", appKey, 0xC010);
        given.setName("Yard");
        // This group is in another subnet but gets 0xC001, so automatic addresses do not restart
        // per subnet.
        Group otherSubnet = network.createSubnet("Guests").createGroup("Porch");
        // Idling lets the posted binding of the new app keys to local models finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(0xC000), automatic.getAddress());
        assertEquals(Integer.valueOf(0xC001), otherSubnet.getAddress());
        int automaticKey = automatic.getAppKey().getKeyIndex();
        // An automatically made app key is bound to the net key of the subnet it was created in.
        assertEquals(subnet.getNetKey().getKeyIndex(), StandInStack.boundNetKey(automaticKey));
        assertEquals(Integer.valueOf(0xC010), given.getAddress());
        assertEquals(7, given.getAppKey().getKeyIndex());
        assertArrayEquals(key(0x3C), given.getAppKey().getKey());
        Model localModel = StandInStack.localModels().get(0);
        // The first local model is bound to both the automatic and the supplied app key (index 7).
        assertTrue(StandInStack.localBindings(localModel).containsAll(Arrays.asList(automaticKey, 7)));

        RemovalRecorder removal = new RemovalRecorder();
        automatic.removeGroup(removal);

        // Removal is asynchronous; it also deletes the app key and unbinds it from the local
        // model.
        assertSame(automatic, removal.await());
        assertNull(StandInStack.currentKey(StandInStack.APP, automaticKey));
        assertFalse(StandInStack.localBindings(localModel).contains(automaticKey));
        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Subnet loaded = mesh.getNetwork(network.getUuid()).getPrimarySubnet();
        // After reloading, only the renamed "Yard" group is left in the primary subnet.
        assertEquals(1, loaded.getGroups().size());
        assertEquals("Yard", loaded.getGroups().iterator().next().getName());
    }

    @Test
    public void subnetWhoseNodeIsOnlyInItIsRemovedAfterTheNodeIsFactoryReset() throws Exception {
        // The group holds one node whose record carries SIG model 0x1000.
        StateNetwork net = StateNetwork.provisioned(new int[]{0x1000}, 1);
        Subnet subnet = net.group.getSubnet();
        Node node = net.group.getNodes().iterator().next();
        SimulatedNode record = net.records.get(0);
        // The address is read first because the factory reset sets record.address to 0.
        int address = record.address;
        RemovalRecorder removal = new RemovalRecorder();

        // The node is only in this subnet, so removal factory resets it before the subnet and its
        // key are deleted.
        subnet.removeSubnet(removal);

        assertSame(subnet, removal.await());
        assertTrue(subnet.getNetwork().getSubnets().isEmpty());
        assertFalse(subnet.getNodes().contains(node));
        // The reset node is gone from both stack lookups by address, and its record has no net
        // keys left.
        assertNull(StandInStack.ddbByAddress(address));
        assertNull(StandInStack.node(address));
        assertEquals(0, record.address);
        assertTrue(record.netKeys.isEmpty());
        assertNull(StandInStack.currentKey(StandInStack.NET, subnet.getNetKey().getKeyIndex()));
    }

    @Test
    public void groupWithABoundNodeIsRemovedAfterTheNodeIsUnbound() throws Exception {
        StateNetwork net = StateNetwork.provisioned(new int[]{0x1000}, 1);
        Node node = net.group.getNodes().iterator().next();
        SimulatedNode record = net.records.get(0);
        int appKeyIndex = net.group.getAppKey().getKeyIndex();
        // Bindings are stored under a key made of element address, SIG vendor id and model id
        // 0x1000.
        Set<Integer> serverBindings = record.bindings.get(SimulatedNode.modelKey(record.address, StandInStack.SIG_VENDOR_ID, 0x1000));
        SigModel server = net.group.getSigModels().iterator().next();
        assertTrue(serverBindings.contains(appKeyIndex));
        RemovalRecorder removal = new RemovalRecorder();

        // A group with a bound node first unbinds and deletes the app key on the node, then
        // removes the group.
        net.group.removeGroup(removal);

        assertSame(net.group, removal.await());
        assertTrue(net.group.getSubnet().getGroups().isEmpty());
        assertTrue(node.getGroups().isEmpty());
        // The node loses the group and its app key, and the server model has no bound groups left.
        assertTrue(node.getNodeSecurity().getAppKeys().isEmpty());
        assertTrue(server.getBindedGroups().isEmpty());
        assertFalse(record.appKeys.containsKey(appKeyIndex));
        // The same set object read before removal no longer has the key index.
        assertFalse(serverBindings.contains(appKeyIndex));
        assertNull(StandInStack.currentKey(StandInStack.APP, appKeyIndex));
    }

    @Test
    public void groupNameAddressAndLimitAreChecked() throws Exception {
        // Limits of one network and one group make the single group slot the thing under test.
        BluetoothMesh mesh = initialize(1, 1);
        Subnet subnet = mesh.createNetwork("Home").getPrimarySubnet();
        // a group refused for its address gives back the app key made for it, so the one slot stays free
        assertGroupRefused(subnet, "Low", 0xBFFF, GroupAddressIncorrectException.class);
        // This group takes the only slot.
        AppKey appKey = subnet.createGroup("First", null, 0xC005).getAppKey();

        assertFalse(subnet.canCreateGroup());
        // With the slot full, a null name is still reported as a name fault, so the name is
        // checked before the limit.
        assertGroupRefused(subnet, null, 0xC006, GroupNameIncorrectException.class);
        // A valid name and free address with no app key give the limit fault.
        assertGroupRefused(subnet, "Second", 0xC006, GroupMaxExceededException.class);
        // When the existing app key is passed, an address below 0xC000, at 0xFF00 or already used
        // is reported as an address fault even though the slot is full.
        assertGroupRefused(subnet, "Low", 0xBFFF, GroupAddressIncorrectException.class, appKey);
        assertGroupRefused(subnet, "High", 0xFF00, GroupAddressIncorrectException.class, appKey);
        assertGroupRefused(subnet, "Taken", 0xC005, GroupAddressTakenException.class, appKey);
        // None of the refused calls added a group.
        assertEquals(1, subnet.getGroups().size());
    }

    /**
     * Receives the outcome of a subnet or group removal; an error fails the test.
     */
    static class RemovalRecorder implements SubnetRemovalCallback, GroupRemovalCallback {
        /**
         * Null until a success callback; then it holds the removed subnet or group.
         */
        Object removed;

        @Override
        public void success(Subnet subnet) {
            removed = subnet;
        }

        @Override
        public void success(Group removedGroup) {
            removed = removedGroup;
        }

        @Override
        public void error(Subnet subnet, SubnetRemovalErrorResult result, ErrorType type) {
            fail("subnet removal failed: " + type.getType());
        }

        @Override
        public void error(Group group, GroupRemovalErrorResult errorResult, ErrorType errorType) {
            fail("group removal failed: " + errorType.getType());
        }

        /**
         * Idles the main looper until the removal succeeds; returns the removed subnet or group.
         */
        Object await() {
            MeshTestSupport.await(new MeshTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return removed != null;
                }
            });
            return removed;
        }
    }

    /**
     * The optional trailing appKey supplies the key; without one, null is passed so createGroup
     * makes its own.
     */
    private static void assertGroupRefused(Subnet subnet, String name, int address, Class<?> cause, AppKey... appKey) {
        try {
            subnet.createGroup(name, appKey.length > 0 ? appKey[0] : null, address);
            fail("group " + name + " must be refused");
        } catch (GroupCreationException e) {
            // The cause must be exactly the expected class; a subclass would not match.
            assertEquals(cause, e.getCause().getClass());
        }
    }
}
