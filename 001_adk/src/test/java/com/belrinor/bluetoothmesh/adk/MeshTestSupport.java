package com.belrinor.bluetoothmesh.adk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.stubs.AndroidKeyStoreProvider;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.robolectric.RuntimeEnvironment;

import java.security.Security;

/**
 * Static helpers for tests that run the library on the stand-ins of stubs/.
 */
public final class MeshTestSupport {

    /**
     * Real-time limit of await; longer than the flow control's 5 s job timeout.
     */
    public static final long AWAIT_LIMIT_MS = 10000;

    private MeshTestSupport() {
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Installs the keystore stand-in and starts the library in the test's app.
     */
    public static BluetoothMesh initialize(BluetoothMeshConfiguration configuration) throws ApiException {
        Security.addProvider(new AndroidKeyStoreProvider());
        BluetoothMesh.initialize(RuntimeEnvironment.getApplication(), configuration);
        return BluetoothMesh.getInstance();
    }

    /**
     * Starts the library with a network "home" whose local node is at address 1 and returns its new subnet "main".
     */
    public static Subnet initializeSubnet() throws Exception {
        BluetoothMesh mesh = initialize(new BluetoothMeshConfiguration());
        Network network = mesh.createNetworkWithoutSubnet("home");
        mesh.initializeNetwork(network, 1, 0);
        return network.createSubnet("main");
    }

    /**
     * Idles the main looper (where callbacks arrive) until the condition holds; fails after AWAIT_LIMIT_MS.
     */
    public static void await(Condition condition) {
        long deadline = System.currentTimeMillis() + AWAIT_LIMIT_MS;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + AWAIT_LIMIT_MS + " ms");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Provisions the device into the subnet over PB-GATT (no configuration step) and returns its node.
     */
    public static Node provision(SimulatedDevice device, Subnet subnet) {
        Object result = provisioning(device, subnet, null);
        if (result instanceof ErrorType) {
            throw new AssertionError("provisioning failed: " + ((ErrorType) result).getType()
                    + " " + ((ErrorType) result).getErrorCode());
        }
        return (Node) result;
    }

    /**
     * Connects to the device as the proxy into its network, as an app does once after provisioning.
     */
    public static void connectProxy(SimulatedDevice device) {
        final boolean[] connected = {false};
        new ProxyConnection(device).connectToProxy(new ConnectionCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice) {
                connected[0] = true;
            }

            @Override
            public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                throw new AssertionError("proxy connection failed: " + errorType.getType());
            }
        });
        await(new Condition() {
            @Override
            public boolean holds() {
                return connected[0];
            }
        });
    }

    /**
     * Runs a provisioning (OOB answers from oob, may be null) to its end: the node or the ErrorType.
     */
    public static Object provisioning(SimulatedDevice device, Subnet subnet, ProvisionerOOB oob) {
        final Object[] result = {null};
        ProvisionerConnection connection = new ProvisionerConnection(device, subnet);
        connection.setProvisionerOOB(oob);
        connection.provision(null, null, new ProvisioningCallback() {
            @Override
            public void success(ConnectableDevice connectableDevice, Subnet subnet, Node node) {
                result[0] = node;
            }

            @Override
            public void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType error) {
                result[0] = error;
            }
        });
        await(new Condition() {
            @Override
            public boolean holds() {
                return result[0] != null;
            }
        });
        return result[0];
    }
}
