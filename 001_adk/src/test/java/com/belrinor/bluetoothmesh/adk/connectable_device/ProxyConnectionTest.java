/*
 * Checks proxy connections to a provisioned simulated device. Before each test a fresh mesh gets
 * network "home" with subnet "main", and device "lamp" is provisioned into it. Every callback
 * appends a string to the shared events list, and await blocks until an exact string appears. As a
 * result, a test can rely on the order in which things happen, not only on their outcome. connect
 * waits for "proxy connected", so later steps always run on an established proxy.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexRecoveryNeededHandler;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ProxyConnection, secure network beacons and ConnectableDeviceHelper with provisioned simulated devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyConnectionTest {

    private BluetoothMesh mesh;
    private Subnet subnet;
    private SimulatedDevice device;
    private Node node;
    /**
     * Callback log in arrival order. await matches whole entries, and the first test compares the
     * full list, so the order of the appends is part of what is asserted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Network network = mesh.createNetworkWithoutSubnet("home");
        mesh.initializeNetwork(network, 1, 0);
        subnet = network.createSubnet("main");
        device = new SimulatedDevice("lamp");
        // Provisioning happens before each test, so the helper test can resolve this device to a
        // known node and subnet.
        node = MeshTestSupport.provision(device, subnet);
    }

    @Test
    public void connectsToTheProxyAndDisconnects() {
        // The listener sits on the device, not the proxy, so its entries interleave with the proxy
        // callbacks.
        device.addConnectionListener(new ConnectableDevice.ConnectionListener() {
            @Override
            public void onConnected() {
                events.add("device connected");
            }

            @Override
            public void onDisconnected() {
                events.add("device disconnected");
            }

            @Override
            public void onError(ErrorType errorType) {
                events.add("device error");
            }
        });
        ProxyConnection proxy = new ProxyConnection(device);

        connect(proxy);
        assertTrue(proxy.isConnected());
        proxy.disconnect(new DisconnectionCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice) {
                events.add("proxy disconnected");
            }

            @Override
            public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                events.add("proxy error");
            }
        });
        await("proxy disconnected");

        assertFalse(proxy.isConnected());
        assertFalse(device.isConnected());
        // The device-level event comes before the matching proxy callback in both directions,
        // which shows that the proxy reports success only after the device link changes.
        assertEquals("[device connected, proxy connected, device disconnected, proxy disconnected]", events.toString());
    }

    @Test
    public void observesTheSecureNetworkBeaconOfTheSubnet() {
        ProxyConnection proxy = new ProxyConnection(device);
        // The observer is registered before connecting, so a beacon delivered while the connection
        // is being set up is still recorded.
        proxy.observeSecureNetworkBeacon(new SecureNetworkBeaconCallback() {
            @Override
            public void success(int netKeyIndex, boolean keyRefresh, boolean ivUpdate, int ivIndex) {
                events.add("beacon " + netKeyIndex + " " + keyRefresh + " " + ivUpdate + " " + ivIndex);
            }
        });

        connect(proxy);
        // The expected beacon carries the subnet's key index, key refresh and IV update both
        // false, and the IV index that a new IvIndexControl reports.
        await("beacon " + subnet.getNetKey().getKeyIndex() + " false false " + new IvIndexControl().getValue());
    }

    @Test
    public void aBeaconFarAheadCallsTheRecoveryNeededHandler() {
        IvIndexControl ivIndexControl = new IvIndexControl();
        final int local = ivIndexControl.getValue();
        ivIndexControl.setRecoveryNeededHandler(new IvIndexRecoveryNeededHandler() {
            @Override
            public void handle(int nodeIvIndex, int networkIvIndex) {
                events.add("recovery " + nodeIvIndex + " " + networkIvIndex);
            }
        });
        // The simulated node's IV index is set five above the local value. The handler must then
        // receive (local, local + 5), in that order.
        device.node.ivIndex = local + 5;

        connect(new ProxyConnection(device));
        await("recovery " + local + " " + (local + 5));
    }

    @Test
    public void helperFindsTheNodeAndSubnetsOfAnAdvertisingDevice() {
        ConnectableDeviceHelper helper = mesh.getConnectableDeviceHelper();
        byte[] netKey = new byte[16];
        new Random().nextBytes(netKey);
        SimulatedDevice foreign = new SimulatedDevice("foreign");
        // The foreign device is provisioned at 0x7000 with a random net key, so its advertisements
        // belong to no subnet this mesh knows.
        foreign.node.provisioned(0x7000, 0, netKey, netKey, 0);

        assertSame(node, helper.findNode(device));
        assertTrue(helper.findSubnets(device).contains(subnet));
        // Matching uses the node's primary address and its advertisement data. The expected result
        // is an identity match whose network index is the subnet key index.
        ConnectableDeviceMatchResult match = helper.getNetworkMatchResult(node.getPrimaryElementAddress(), device.getAdvertisementData());
        assertEquals(ConnectableDeviceMatchResult.MatchResult.IDENTITY_MATCH, match.getMatchResult());
        assertEquals(subnet.getNetKey().getKeyIndex(), match.getNetworkIndex());
        assertNull(helper.findNode(foreign));
        assertTrue(helper.findSubnets(foreign).isEmpty());
        assertEquals(ConnectableDeviceMatchResult.MatchResult.NO_MATCH,
                helper.getNetworkMatchResult(0x7000, foreign.getAdvertisementData()).getMatchResult());
    }

    private void connect(ProxyConnection proxy) {
        proxy.connectToProxy(new ConnectionCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice) {
                events.add("proxy connected");
            }

            @Override
            public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                // Errors are logged with their type so the events list shows the cause, but await
                // keeps waiting for "proxy connected" only.
                events.add("proxy error " + errorType.getType());
            }
        });
        await("proxy connected");
    }

    /**
     * Polls through MeshTestSupport.await with a contains check, so an entry that merely includes
     * the text as a substring does not satisfy the wait.
     */
    private void await(final String event) {
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                return events.contains(event);
            }
        });
    }
}
