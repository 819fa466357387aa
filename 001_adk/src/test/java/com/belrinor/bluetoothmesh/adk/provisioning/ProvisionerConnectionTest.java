/*
 * Provisions simulated devices into the subnet that setUp builds before each test, then checks the
 * result. Most tests go through MeshTestSupport, whose result is either a Node or an ErrorType;
 * the last test calls ProvisionerConnection.provision itself. Success is checked against the
 * device's own state: its primary address and its device key must equal the Node's. Answers is the
 * OOB control that gives the device's public key and the static value when provisioning asks for
 * them. Since provisioning calls back later, the direct test polls with MeshTestSupport.await
 * until the callback has stored a node.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk_low.StandInGatt;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.Set;

/**
 * ProvisionerConnection.provision over PB-GATT with simulated devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisionerConnectionTest {

    /**
     * The device and Answers both use this value, so the confirmation values match; its 8 bytes
     * fit Answers' length range of 1 to 8.
     */
    private static final byte[] STATIC_OOB = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * The node-count checks expect the subnet from setUp to start with no nodes.
     */
    private Subnet subnet;

    @Before
    public void setUp() throws Exception {
        subnet = MeshTestSupport.initializeSubnet();
    }

    @Test
    public void provisionsTwoDevicesIntoTheSubnet() {
        SimulatedDevice lamp = new SimulatedDevice("lamp");
        // Putting a model on element 1 gives the lamp elements 0 and 1. If the lamp's primary
        // address is A, it uses A and A+1, so the plug gets A+2.
        lamp.node.addModels(1, 0x1000);
        SimulatedDevice plug = new SimulatedDevice("plug");

        // The lamp is provisioned first, so its addresses come before the plug's, which the +2
        // check depends on.
        Node first = MeshTestSupport.provision(lamp, subnet);
        Node second = MeshTestSupport.provision(plug, subnet);

        assertEquals(2, subnet.getNodes().size());
        assertTrue(first.getSubnets().contains(subnet));
        assertEquals("lamp", first.getName());
        assertTrue(first.getNodeSettings().isConfigComplete());
        // the lamp's two elements take two addresses
        assertEquals(first.getPrimaryElementAddress() + 2, (int) second.getPrimaryElementAddress());
        assertEquals(lamp.node.getPrimaryAddress(), (int) first.getPrimaryElementAddress());
        // Each side derives the device key on its own, so matching arrays show that both ended the
        // exchange with the same key.
        assertArrayEquals(lamp.node.devKey, first.getDevKey().getKey());
        assertArrayEquals(plug.node.devKey, second.getDevKey().getKey());
    }

    @Test
    public void provisionsWithStaticOobAndOobPublicKey() {
        // The device keeps its public key out of band; Answers gets that key, so publicKeyAllowed
        // returns YES and oobPublicKeyRequest gives the key back.
        SimulatedDevice lock = new SimulatedDevice("lock").setStaticOob(STATIC_OOB).setOobPublicKey(true);

        // The result is a Node on success or an ErrorType on failure, as the casts in these tests
        // assume.
        Object result = MeshTestSupport.provisioning(lock, subnet, new Answers(lock.getPublicKey(), STATIC_OOB));

        Node node = (Node) result;
        assertEquals(Security.HIGH, node.getNodeSecurity().getSecurity());
        assertArrayEquals(lock.node.devKey, node.getDevKey().getKey());
    }

    @Test
    public void provisionsWithTheAuthMethodGivenAsASingleValue() {
        SimulatedDevice lock = new SimulatedDevice("lock").setStaticOob(STATIC_OOB).setOobPublicKey(true);

        // A null set here leaves the single value from authMethodsAllowed as the only way to
        // choose static OOB.
        Object result = MeshTestSupport.provisioning(lock, subnet, new Answers(lock.getPublicKey(), STATIC_OOB) {
            @Override
            public AUTH_METHODS_ALLOWED authMethodsAllowed() {
                return AUTH_METHODS_ALLOWED.STATIC_OBB;
            }

            @Override
            public Set<AUTH_METHODS_ALLOWED> setOfAuthMethodsAllowed() {
                return null;
            }
        });

        assertEquals(Security.HIGH, ((Node) result).getNodeSecurity().getSecurity());
    }

    @Test
    public void aWrongOobValueFailsTheProvisioning() {
        SimulatedDevice lock = new SimulatedDevice("lock").setStaticOob(STATIC_OOB);

        // A null key makes publicKeyAllowed return NO. {9, 9} is within the 1 to 8 length range
        // but differs from the device's value, so the confirmation check is what fails.
        Object result = MeshTestSupport.provisioning(lock, subnet, new Answers(null, new byte[]{9, 9}));

        ErrorType error = (ErrorType) result;
        assertEquals(ErrorType.TYPE.API_ERROR, error.getType());
        // Provisioning Failed: confirmation failed
        assertEquals(Integer.valueOf(StandInGatt.FAIL_CONFIRMATION), error.getErrorCode());
        // A failed run adds no node to the subnet.
        assertTrue(subnet.getNodes().isEmpty());
    }

    @Test
    public void provisionsWithAConfigurationAtAGivenAddress() {
        SimulatedDevice lamp = new SimulatedDevice("lamp");
        lamp.node.addModels(0, 0x1000);
        ProvisionerConfiguration configuration = new ProvisionerConfiguration();
        configuration.setEnablingProxy(true);
        configuration.setEnablingNodeIdentity(true);
        configuration.setGettingDeviceCompositionData(true);
        configuration.setKeepingProxyConnection(true);
        // The anonymous callback cannot assign a local variable, so it writes into a one-element
        // array instead.
        final Node[] result = {null};
        new ProvisionerConnection(lamp, subnet).provision(configuration, new NodeProperties(0x0010, 1, 0),
                new ProvisioningCallback() {
                    @Override
                    public void success(ConnectableDevice connectableDevice, Subnet subnet, Node node) {
                        result[0] = node;
                    }

                    @Override
                    public void error(ConnectableDevice connectableDevice, Subnet subnet, ErrorType error) {
                        // Throwing here fails the test at once instead of waiting for a node that
                        // never comes.
                        throw new AssertionError("provisioning failed: " + error);
                    }
                });
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                return result[0] != null;
            }
        });

        Node node = result[0];
        assertEquals(0x0010, (int) node.getPrimaryElementAddress());
        // the composition data gave the node its element
        assertEquals(1, node.getElements().length);
        assertTrue(node.getNodeSettings().getFeatures().isProxyEnabled());
        // Enabling node identity makes the device record the subnet's net key index.
        assertTrue(lamp.node.nodeIdentity.contains(subnet.getNetKey().getKeyIndex()));
        // setKeepingProxyConnection(true) leaves the link to the device open after provisioning.
        assertTrue(lamp.isConnected());
    }

    /**
     * Answers the OOB requests with a public key and a static value.
     */
    private static class Answers extends ProvisionerOOBControl {
        private final byte[] publicKey;
        private final byte[] authData;

        Answers(byte[] publicKey, byte[] authData) {
            this.publicKey = publicKey;
            this.authData = authData;
        }

        @Override
        public PUBLIC_KEY_ALLOWED publicKeyAllowed() {
            // Without a key, the out-of-band public key is refused.
            return publicKey != null ? PUBLIC_KEY_ALLOWED.YES : PUBLIC_KEY_ALLOWED.NO;
        }

        @Override
        public Set<AUTH_METHODS_ALLOWED> setOfAuthMethodsAllowed() {
            // Static OOB is the only auth method offered; output and input actions are empty sets.
            return EnumSet.of(AUTH_METHODS_ALLOWED.STATIC_OBB);
        }

        @Override
        public Set<OUTPUT_ACTIONS_ALLOWED> setOfOutputActionsAllowed() {
            return EnumSet.noneOf(OUTPUT_ACTIONS_ALLOWED.class);
        }

        @Override
        public Set<INPUT_ACTIONS_ALLOWED> setOfInputActionsAllowed() {
            return EnumSet.noneOf(INPUT_ACTIONS_ALLOWED.class);
        }

        @Override
        public int minLengthOfOOBData() {
            return 1;
        }

        @Override
        public int maxLengthOfOOBData() {
            return 8;
        }

        @Override
        public RESULT oobPublicKeyRequest(byte[] uuid, int keyType, int keyLength) {
            // Returns the key for the uuid being provisioned before reporting SUCCESS.
            providePublicKey(uuid, publicKey);
            return RESULT.SUCCESS;
        }

        @Override
        public RESULT outputRequest(byte[] uuid, OUTPUT_ACTIONS outputActions, int filledInput) {
            // Output OOB is not supported, so any such request ends in ERROR.
            return RESULT.ERROR;
        }

        @Override
        public RESULT authRequest(byte[] uuid) {
            // Every auth request gets the same static value, right or wrong.
            provideAuthData(uuid, authData);
            return RESULT.SUCCESS;
        }

        @Override
        public void inputOobDisplay(byte[] uuid, INPUT_ACTIONS inputAction, int inputSize, byte[] authData) {
        }
    }
}
