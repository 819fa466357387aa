/*
 * Runs a KeyRefresh over the primary subnet of a network imported with nodes at 0x0010 and 0x0020.
 * Every callback outcome is recorded, in order, in the shared results list. The first test lets
 * phase 1 reach only one node, suspends, brings the second node on air and resumes until success,
 * then checks that the old keys are gone. The second test reads the saved state by initializing
 * again. It then checks that a resume after that new start fails with ERR_WRONG_STATE while a
 * fresh start still updates the reachable node.
 */
package com.belrinor.bluetoothmesh.adk.data_model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefresh;
import com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Key refresh of a subnet with a group and imported nodes, from BluetoothMesh.initialize on the
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyRefreshTest {

    /**
     * Holds outcomes as "success" or "error <code>" in arrival order; the tests compare whole
     * lists, so any extra or repeated callback fails them.
     */
    private final List<String> results = new ArrayList<>();

    private final KeyRefreshCallback callback = new KeyRefreshCallback() {
        @Override
        public void success() {
            results.add("success");
        }

        @Override
        public void error(ErrorType errorType) {
            results.add("error " + errorType.getErrorCode());
        }
    };

    /**
     * The imported node at the address (two elements, the subnet's and the group's keys) comes on air.
     */
    private static void reach(SimulatedNode node, int address) {
        // The node is provisioned with the old NET_KEY and a per-node value fill(0x40 + address);
        // for 0x0010 that is fill(0x50).
        node.addModels(1).provisioned(address, 0, ImportedNetworkTest.NET_KEY, ImportedNetworkTest.fill(0x40 + address), 0);
        // App key index 0 gets APP_KEY, the group's key before the refresh, so the node can still
        // be reached under it.
        node.appKeys.put(0, ImportedNetworkTest.APP_KEY);
    }

    private static KeyRefresh keyRefresh(Subnet subnet, Set<Group> groups, KeyRefreshCallback callback) {
        // The refresh covers the given groups and is built with an empty blacklist set.
        return new KeyRefresh.Builder(subnet, callback).setGroups(groups).setBlacklist(new HashSet<Node>()).build();
    }

    /**
     * Runs initialize again, so the subnet returned is rebuilt from what was saved, not the
     * in-memory objects the refresh changed.
     */
    private static Subnet reloadedSubnet() throws Exception {
        return MeshTestSupport.initialize(new BluetoothMeshConfiguration()).getNetwork(ImportedNetworkTest.NETWORK_UUID).getPrimarySubnet();
    }

    /**
     * Collects the primary element address of each node with an updated net key; the set keeps a
     * node with several updated keys once.
     */
    private static Set<Integer> updatedNodes(Subnet subnet) {
        Set<Integer> addresses = new HashSet<>();
        for (Node node : subnet.getNodes()) {
            for (NodeNetKey netKey : node.getNodeSecurity().getNetKeys()) {
                if (netKey.isUpdated()) {
                    addresses.add(node.getPrimaryElementAddress());
                }
            }
        }
        return addresses;
    }

    @Test
    public void refreshRunsThroughItsPhasesAcrossSuspendAndResume() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        // The imported subnet has both nodes and at least one group; the group's app key is
        // refreshed together with the net key.
        final Subnet subnet = ImportedNetworkTest.importNetwork(0x0010, 0x0020).getPrimarySubnet();
        Group group = subnet.getGroups().iterator().next();
        SimulatedDevice lamp = new SimulatedDevice("lamp");
        reach(lamp.node, 0x0010);
        // Only the lamp at 0x0010 is connected, so phase 1 cannot reach 0x0020.
        MeshTestSupport.connectProxy(lamp);
        KeyRefresh keyRefresh = keyRefresh(subnet, subnet.getGroups(), callback);

        keyRefresh.start();
        // Idling runs the posted work, so phase 1 goes as far as the reachable node allows.
        shadowOf(Looper.getMainLooper()).idle();

        // phase 1 reached the node at 0x0010; the one at 0x0020 is out of reach
        assertEquals(Integer.valueOf(1), subnet.getSubnetSecurity().getKeyRefreshPhase());
        // The keys before the refresh stay as the old keys while phase 1 waits for 0x0020.
        assertEquals(Collections.singleton(0x0010), updatedNodes(subnet));
        assertArrayEquals(ImportedNetworkTest.NET_KEY, subnet.getNetKey().getOldKey());
        assertArrayEquals(ImportedNetworkTest.APP_KEY, group.getAppKey().getOldKey());
        assertTrue(results.isEmpty());

        // The node at 0x0020 comes on air only while the refresh is suspended; resume must then
        // reach it.
        keyRefresh.suspend();
        reach(new SimulatedNode(), 0x0020);
        keyRefresh.resume();
        // Waits for the first callback instead of idling once, since finishing the phases takes
        // more rounds of work.
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !results.isEmpty();
            }
        });

        assertEquals(Collections.singletonList("success"), results);
        assertEquals(Integer.valueOf(0), subnet.getSubnetSecurity().getKeyRefreshPhase());
        // Back at phase 0 every updated flag is cleared, and the old net key is dropped after the
        // new key replaced it.
        assertTrue(updatedNodes(subnet).isEmpty());
        assertNull(subnet.getNetKey().getOldKey());
        assertFalse(Arrays.equals(ImportedNetworkTest.NET_KEY, subnet.getNetKey().getKey()));
        // the device, advertising under the new key, is still found as its node
        Node found = BluetoothMesh.getInstance().getConnectableDeviceHelper().findNode(lamp);
        assertEquals(Integer.valueOf(0x0010), found.getPrimaryElementAddress());
    }

    @Test
    public void refreshStateIsSavedAndAResumeTheStackRefusesIsReported() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Subnet subnet = ImportedNetworkTest.importNetwork(0x0010, 0x0020).getPrimarySubnet();
        KeyRefresh keyRefresh = keyRefresh(subnet, subnet.getGroups(), callback);
        // no node in reach: phase 1 waits for them
        keyRefresh.start();
        shadowOf(Looper.getMainLooper()).idle();
        keyRefresh.suspend();
        // The reloaded subnet still reports phase 1, so suspend saved the unfinished refresh.
        assertEquals(Integer.valueOf(1), reloadedSubnet().getSubnetSecurity().getKeyRefreshPhase());

        // the new start of the stack has dropped the suspended refresh: the resume is refused, a
        // new start runs
        keyRefresh.resume();
        shadowOf(Looper.getMainLooper()).idle();
        SimulatedDevice lamp = new SimulatedDevice("lamp");
        reach(lamp.node, 0x0010);
        MeshTestSupport.connectProxy(lamp);
        // With 0x0010 now connected, this start updates that node, while 0x0020 stays out of reach
        // and the start gives no callback.
        keyRefresh.start();
        shadowOf(Looper.getMainLooper()).idle();
        keyRefresh.suspend();

        // The only callback is the refused resume; the second start has not finished and reports
        // nothing.
        assertEquals(Collections.singletonList("error " + StandInStack.ERR_WRONG_STATE), results);
        assertEquals(Collections.singleton(0x0010), updatedNodes(reloadedSubnet()));
    }
}
