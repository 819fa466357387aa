package com.belrinor.bluetoothmesh.adk.data_model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelSettings;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.export_data.ExportKeys;
import com.belrinor.bluetoothmesh.adk.importer.AppKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.DevKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.GroupImport;
import com.belrinor.bluetoothmesh.adk.importer.ImportException;
import com.belrinor.bluetoothmesh.adk.importer.Importer;
import com.belrinor.bluetoothmesh.adk.importer.ModelImport;
import com.belrinor.bluetoothmesh.adk.importer.NetKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.NetworkImport;
import com.belrinor.bluetoothmesh.adk.importer.NodeImport;
import com.belrinor.bluetoothmesh.adk.importer.ProvisionerImport;
import com.belrinor.bluetoothmesh.adk.importer.PublishImport;
import com.belrinor.bluetoothmesh.adk.importer.SceneImport;
import com.belrinor.bluetoothmesh.adk.importer.SubnetImport;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A network tree brought in by the Importer: its saved state, nodes and elements, scenes and the
 * export of its keys, from BluetoothMesh.initialize on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportedNetworkTest {

    /**
     * The fixed UUID lets getNetwork find the imported tree, and it makes a second import with the
     * same UUID collide.
     */
    static final UUID NETWORK_UUID = UUID.fromString("6b1c2a7e-0d4f-4c1e-9a0b-0123456789ab");
    /**
     * Sixteen bytes of 0x11. The export test expects exactly this as the hex string of 32 ones.
     */
    static final byte[] NET_KEY = fill(0x11);
    static final byte[] APP_KEY = fill(0x22);
    static final int GROUP_ADDRESS = 0xC001;

    /**
     * Returns 16 bytes all equal to the low byte of value. Node UUIDs are fill(address) and device
     * keys are fill(0x40 + address), so address 0x0010 gives UUID fill(0x10) and device key
     * fill(0x50).
     */
    static byte[] fill(int value) {
        byte[] bytes = new byte[16];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    /**
     * Imports a network with one primary subnet, one group, one provisioner, scene 3 and a node at
     * each address: two elements with a Generic OnOff Server bound to the group, publishing to it
     * and subscribed to it.
     */
    static Network importNetwork(int... addresses) throws ImportException {
        Importer importer = new Importer();
        describeNetwork(importer, addresses);
        // performImport either builds the whole network or throws ImportException. The network is
        // then fetched from the singleton by its UUID.
        importer.performImport();
        return BluetoothMesh.getInstance().getNetwork(NETWORK_UUID);
    }

    private static NetworkImport describeNetwork(Importer importer, int... addresses) {
        NetworkImport network = importer.createNetwork(NETWORK_UUID);
        network.setName("Imported");
        SubnetImport subnet = network.createSubnet(new NetKeyImport(0, NET_KEY, null));
        subnet.setName("Main");
        GroupImport group = subnet.createGroup(GROUP_ADDRESS, new AppKeyImport(0, APP_KEY, null));
        group.setName("Lights");
        ProvisionerImport provisioner = network.createProvisioner(UUID.randomUUID());
        provisioner.setName("Phone");
        // Unicast range 0x0001 to 0x00FF, which covers the node addresses 0x0010 and 0x0020 used
        // by these tests.
        provisioner.createUnicastRange(0x0001, 0x00FF);
        SceneImport scene = network.createScene(3);
        scene.setName("Evening");
        for (int address : addresses) {
            // UUID and device key are both derived from the address, so each node imported in one
            // call gets distinct bytes. For example, 0x0020 gives UUID fill(0x20) and device key
            // fill(0x60).
            NodeImport node = network.createNode(fill(address), address, new DevKeyImport(fill(0x40 + address)));
            node.setName("Node " + address);
            node.addSubnet(subnet);
            node.addGroup(group);
            for (int i = 0; i < 2; i++) {
                // Element i gets index i and location 0x0100 + i, so the second element's location
                // is 0x0101, as asserted after reload.
                ModelImport model = node.createElement(i, 0x0100 + i).createModel(ModelIdentifier.GenericOnOffServer.getId());
                model.addGroup(group);
                PublishImport publish = model.getSettings().createPublish();
                publish.createAddress(GROUP_ADDRESS);
                publish.setTtl(5);
                publish.setPeriod(0);
                publish.setCredentials(Credentials.MASTER_SECURITY_MATERIALS);
                publish.createRetransmit(1, 50);
                // Each model both publishes to and subscribes to the group, so the reloaded
                // settings show GROUP_ADDRESS on both sides.
                model.getSettings().createSubscription(GROUP_ADDRESS);
            }
            node.getSettings().setConfigComplete(true);
            node.getSecurity().setBlacklisted(false);
            node.getSecurity().setSecurity(Security.HIGH);
            node.getSecurity().createNodeNetKey(0, false);
            node.getSecurity().createNodeAppKey(0, false);
            scene.addNode(node);
        }
        return network;
    }

    /**
     * Builds a new instance that reloads saved state. Objects read afterwards come from that
     * reload, not from the earlier instance.
     */
    private static BluetoothMesh reinitialize() throws Exception {
        return MeshTestSupport.initialize(new BluetoothMeshConfiguration());
    }

    @Test
    public void importedTreeIsSavedAndASecondImportIsRefused() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        importNetwork(0x0010);

        Network network = reinitialize().getNetwork(NETWORK_UUID);
        assertEquals("Imported", network.getName());
        assertEquals("Phone", network.getProvisioners().iterator().next().getName());
        Subnet subnet = network.getPrimarySubnet();
        assertArrayEquals(NET_KEY, subnet.getNetKey().getKey());
        Group group = subnet.getGroups().iterator().next();
        assertEquals(Integer.valueOf(GROUP_ADDRESS), group.getAddress());
        assertArrayEquals(APP_KEY, group.getAppKey().getKey());
        assertEquals(2, group.getSigModels().size());
        Node node = subnet.getNodes().iterator().next();
        assertEquals(Integer.valueOf(0x0010), node.getPrimaryElementAddress());
        // Address 0x0010 gives device key fill(0x40 + 0x10) = fill(0x50).
        assertArrayEquals(fill(0x50), node.getDevKey().getKey());
        assertTrue(group.getNodes().contains(node));
        Element second = node.getElements()[1];
        // The second element's address is the primary address plus one: 0x0010 + 1 = 0x0011.
        assertEquals(0x0011, second.getAddress());
        assertEquals(Integer.valueOf(0x0101), second.getLocation());
        SigModel model = second.getSigModels().iterator().next();
        assertEquals(ModelIdentifier.GenericOnOffServer.getId(), model.getId());
        assertTrue(model.getBindedGroups().contains(group));
        ModelSettings settings = model.getModelSettings();
        assertEquals(GROUP_ADDRESS, settings.getPublish().getAddress().getValue());
        assertEquals(Integer.valueOf(5), settings.getPublish().getTtl());
        assertEquals(GROUP_ADDRESS, settings.getSubscriptions().iterator().next().getValue());
        Scene scene = network.getScenes().iterator().next();
        assertEquals(3, scene.getNumber());
        assertTrue(scene.getNodes().contains(node));
        assertEquals(2, StandInStack.ddbByAddress(0x0010).elements);

        // Reusing NETWORK_UUID must fail with "already exists" and must leave no device-database
        // entry for the new node 0x0020.
        try {
            importNetwork(0x0020);
            fail("a network with this UUID exists");
        } catch (ImportException e) {
            assertTrue(e.getMessage().contains("already exists"));
        }
        assertNull(StandInStack.ddbByAddress(0x0020));
    }

    @Test
    public void subnetIsRemovedWhileItsNodesStayInTheOtherSubnet() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Importer importer = new Importer();
        NetworkImport described = describeNetwork(importer, 0x0010);
        // Adds a second subnet with key index 1 and puts every described node into it, so node
        // 0x0010 belongs to both subnets.
        SubnetImport guests = described.createSubnet(new NetKeyImport(1, fill(0x12), null));
        guests.setName("Guests");
        for (NodeImport node : described.getNodes()) {
            node.addSubnet(guests);
        }
        importer.performImport();
        Network network = mesh.getNetwork(NETWORK_UUID);
        NetworkSubnetGroupTest.RemovalRecorder removal = new NetworkSubnetGroupTest.RemovalRecorder();

        List<Subnet> subnets = new ArrayList<>(network.getSubnets());
        // Dropping the primary subnet from the copy leaves only "Guests" at index 0.
        subnets.remove(network.getPrimarySubnet());

        // the node stays in the primary subnet: nothing to reset, the callback comes at once
        subnets.get(0).removeSubnet(removal);

        assertSame(subnets.get(0), removal.removed);
        assertEquals(Collections.singleton(network.getPrimarySubnet()), network.getSubnets());
        assertNull(StandInStack.currentKey(StandInStack.NET, 1));
        assertNotNull(StandInStack.ddbByAddress(0x0010));
        assertEquals(1, network.getPrimarySubnet().getNodes().size());
    }

    @Test
    public void exportHoldsNetAppAndDevKeysAndTheIvIndex() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        importNetwork(0x0010);
        // The third argument, 9, is the IV index that the export must report.
        mesh.initializeNetwork(mesh.getNetwork(NETWORK_UUID), 0x0001, 9);

        // Exports every network's keys as a JSON string, which is parsed to inspect the netKeys,
        // appKeys and devKeys arrays.
        JSONObject json = new JSONObject(new ExportKeys(mesh.getNetworks()).export());

        JSONObject netKey = json.getJSONArray("netKeys").getJSONObject(0);
        assertEquals("0", netKey.getString("index"));
        assertEquals("11111111111111111111111111111111", netKey.getString("value"));
        JSONObject appKey = json.getJSONArray("appKeys").getJSONObject(0);
        assertEquals("0", appKey.getString("boundNetKeyIndex"));
        assertEquals("22222222222222222222222222222222", appKey.getString("value"));
        JSONObject devKey = json.getJSONArray("devKeys").getJSONObject(0);
        // The primary address is written in decimal: 0x0010 becomes "16". The UUID fill(0x10) is
        // written as 32 hex digits "10…".
        assertEquals("16", devKey.getString("primaryAddress"));
        assertEquals("50505050505050505050505050505050", devKey.getString("value"));
        assertEquals("10101010101010101010101010101010", devKey.getString("uuid"));
        assertEquals(9, json.getInt("ivIndex"));
    }

    @Test
    public void nodeAndElementNamesAreSavedAndANodeLeavesTheLocalStructure() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        // The first node the iterator yields is used. Its UUID is kept so the same node can be
        // found again after reloading.
        Node node = importNetwork(0x0010, 0x0020).getPrimarySubnet().getNodes().iterator().next();
        byte[] uuid = node.getUuid();
        node.setName("Lamp");
        node.getElements()[1].setName("Socket");

        Network network = reinitialize().getNetwork(NETWORK_UUID);
        Node loaded = findNode(network, uuid);
        assertEquals("Lamp", loaded.getName());
        assertEquals("Socket", loaded.getElements()[1].getName());

        // The removal drops the node from the subnet, the device database, the group and scene 3,
        // each of which goes from two nodes to one. The next reload keeps it gone.
        loaded.removeOnlyFromLocalStructure();

        assertNull(findNode(network, uuid));
        assertNull(StandInStack.ddbByUuid(uuid));
        Group group = network.getPrimarySubnet().getGroups().iterator().next();
        assertEquals(1, group.getNodes().size());
        assertEquals(1, findScene(network, 3).getNodes().size());
        network = reinitialize().getNetwork(NETWORK_UUID);
        assertNull(findNode(network, uuid));
        assertEquals(1, findScene(network, 3).getNodes().size());
    }

    @Test
    public void elementLocationsComeFromTheCompositionData() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        NodeImpl node = (NodeImpl) importNetwork(0x0010).getPrimarySubnet().getNodes().iterator().next();
        // The raw composition data bytes are passed unchanged to parseElements. Only the parsed
        // results are asserted.
        byte[] dcd = {
                0x11, 0x02, 0x22, 0x00, 0x33, 0x00, 0x0A, 0x00, 0x03, 0x00,
                0x02, 0x01, 0x01, 0x00, 0x00, 0x10,
                0x04, 0x03, 0x01, 0x01, 0x02, 0x10, 0x11, 0x02, 0x01, 0x00};

        ElementImpl[] elements = node.parseElements(dcd);

        assertEquals(2, elements.length);
        assertEquals(Integer.valueOf(0x0102), elements[0].getLocation());
        assertEquals(Integer.valueOf(0x0304), elements[1].getLocation());
        // The second parsed element's address follows the node's primary address 0x0010.
        assertEquals(0x0011, elements[1].getAddress());
        assertEquals(1, elements[1].getVendorModels().size());
    }

    @Test
    public void scenesAreChangedInTheDataModelAndKeepTheirNodes() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Network network = importNetwork(0x0010, 0x0020);
        Node first = findNode(network, fill(0x10));
        Node second = findNode(network, fill(0x20));
        Scene scene = network.createScene("Morning", 4);
        scene.addNodeToLocalStructure(first);
        scene.addNodeToLocalStructure(second);
        // After two adds and one remove, only the node at 0x0020 remains in scene 4.
        scene.removeNodeFromLocalStructure(first);
        scene.setName("Dawn");
        // Creating a second scene with the existing number 4 returns null and leaves the first
        // scene unchanged.
        assertNull(network.createScene("Again", 4));

        network = reinitialize().getNetwork(NETWORK_UUID);
        Scene loaded = findScene(network, 4);
        assertEquals("Dawn", loaded.getName());
        assertEquals(1, loaded.getNodes().size());
        assertSame(findNode(network, fill(0x20)), loaded.getNodes().iterator().next());
        // Scene 3 from the import still holds both nodes, so edits to scene 4 did not touch it.
        assertEquals(2, findScene(network, 3).getNodes().size());

        // Deleting the scene locally is also saved: the reloaded network has no scene 4.
        loaded.removeOnlyFromLocalStructure();
        assertNull(findScene(reinitialize().getNetwork(NETWORK_UUID), 4));
    }

    /**
     * Linear search through every subnet's nodes. A node in several subnets is returned at its
     * first match, and null means no node has that UUID.
     */
    static Node findNode(Network network, byte[] uuid) {
        for (Subnet subnet : network.getSubnets()) {
            for (Node node : subnet.getNodes()) {
                if (Arrays.equals(uuid, node.getUuid())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first scene with the given number, or null when there is none.
     */
    private static Scene findScene(Network network, int number) {
        for (Scene scene : network.getScenes()) {
            if (scene.getNumber() == number) {
                return scene;
            }
        }
        return null;
    }
}
