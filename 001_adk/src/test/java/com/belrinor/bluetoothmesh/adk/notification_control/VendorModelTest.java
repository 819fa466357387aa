/*
 * Tests vendor models both as this library's local model and as a model on a provisioned
 * SimulatedDevice, and both use the COMPANY and MODEL ids. setUp initializes the mesh with the
 * local model, then creates a network, subnet and group; nodeVendorModel provisions and configures
 * the node when a test needs it and saves node and simulated for later checks. Messages go out
 * from the local model through ControlElement or ControlGroup and come back to handlers registered
 * through LocalVendorRegistrator or SubscriptionControl. Result implements every callback and
 * queues answers in arrival order, and assertions compare the library's view with StandInStack and
 * the simulated node's state.
 */
package com.belrinor.bluetoothmesh.adk.notification_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.cryptography_binder.LocalVendorCryptoBinder;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlElement;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlGroup;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.VendorModelNotifications;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettingsMessageHandler;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorRegistrationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorSettingsCallback;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vendor models, local and on a simulated node, from BluetoothMesh.initialize with a local vendor
 * model of the same ids as the node's.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorModelTest {

    private static final int COMPANY = 0x1234, MODEL = 0x5678;
    /**
     * Sent in every vendor message and expected back unchanged in handlers and in the node's
     * state.
     */
    private static final byte[] PAYLOAD = {(byte) 0xC1, 0x34, 0x12, 7};

    /**
     * The one instance given to initialize in setUp and returned by every vendorMessage, so
     * bindings and registrations on it are the ones the sends use.
     */
    private final LocalVendorModel local = new LocalVendorModel(COMPANY, MODEL);
    private Subnet subnet;
    private Group group;
    private Node node;
    /**
     * Set by nodeVendorModel; stays null in tests that never call it.
     */
    private SimulatedNode simulated;

    @Before
    public void setUp() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration(Collections.singletonList(local)));
        Network network = mesh.createNetworkWithoutSubnet("home");
        mesh.initializeNetwork(network, 1, 0);
        subnet = network.createSubnet("main");
        group = subnet.createGroup("lights");
    }

    @Test
    public void localVendorModelRegistersAndUnregisters() throws Exception {
        LocalVendorRegistrator registrator = new LocalVendorRegistrator(local);
        LocalVendorSettings settings = new LocalVendorSettings(new byte[]{1}, null);

        // Registration stores this same settings object on the model, and unregistering clears it
        // to null.
        registrator.registerSettings(settings);
        assertTrue(registrator.isRegistered());
        assertSame(settings, local.getLocalVendorSettings());

        registrator.unregister();
        assertFalse(registrator.isRegistered());
        assertNull(local.getLocalVendorSettings());
    }

    @Test
    public void localVendorCryptoBinderBindsAndUnbindsAnAppKey() throws Exception {
        LocalVendorCryptoBinder binder = new LocalVendorCryptoBinder(group.getAppKey());

        // A bind is checked in two places, the stack's bindings for the local model and the
        // model's own bound app keys; unbinding must empty both.
        binder.bindAppKey(local);
        assertTrue(StandInStack.localBindings(stackModel()).contains(group.getAppKey().getKeyIndex()));
        assertTrue(local.getBindedAppKeys().contains(group.getAppKey()));

        binder.unbindAppKey(local);
        assertTrue(StandInStack.localBindings(stackModel()).isEmpty());
        assertTrue(local.getBindedAppKeys().isEmpty());
    }

    @Test
    public void functionalityBinderBindsAndUnbindsANodesVendorModel() {
        // nodeVendorModel has already bound the model, so before the unbind the node's bindings
        // and the group's vendor models both hold it.
        VendorModel model = nodeVendorModel();
        assertTrue(simulated.bindings.get(nodeModelKey()).contains(group.getAppKey().getKeyIndex()));
        assertTrue(group.getVendorModels().contains(model));

        Result result = new Result();
        new FunctionalityBinder(group).unbindModel(model, result);
        // Waits for the unbind callback before inspecting the node's state.
        result.next();
        assertTrue(simulated.bindings.get(nodeModelKey()).isEmpty());
        assertFalse(group.getVendorModels().contains(model));
    }

    @Test
    public void controlElementSendsAndTheNodeAnswersTheLocalModel() throws Exception {
        nodeVendorModel();
        Result handler = registerLocal();
        Result status = new Result();

        // With REPLY, status gets TRUE from success(element, group) once the send completes.
        new ControlElement(node.getElements()[0], group).setStatus(vendorMessage(ControlValueSetVendorModel.FLAGS.REPLY), status);

        assertEquals(Boolean.TRUE, status.next());
        // (app key index, source, destination) then the answer
        assertArrayEquals(new int[]{group.getAppKey().getKeyIndex(), node.getPrimaryElementAddress(), StandInStack.localAddress()},
                (int[]) handler.next());
        assertArrayEquals(PAYLOAD, (byte[]) handler.next());
        // The node also kept the payload in its state, under "vendor." followed by its model key.
        assertArrayEquals(PAYLOAD, (byte[]) simulated.state.get("vendor." + nodeModelKey()));
    }

    @Test
    public void controlGroupSendsAndTheSubscribedNodeAnswers() throws Exception {
        VendorModel model = nodeVendorModel();
        Result handler = registerLocal();
        Result result = new Result();
        // The node's model subscribes to the group first so that the group message reaches it; the
        // shared Result then yields the settings and, later, the send's TRUE, in that order.
        new SubscriptionControl(model).addSubscriptionSettings(new SubscriptionSettings(group), result);
        assertSame(group, ((SubscriptionSettings) result.next()).getGroup());

        new ControlGroup(group).setStatus(vendorMessage(ControlValueSetVendorModel.FLAGS.MULTICAST_REPLY), result);

        assertEquals(Boolean.TRUE, result.next());
        assertArrayEquals(new int[]{group.getAppKey().getKeyIndex(), node.getPrimaryElementAddress(), StandInStack.localAddress()},
                (int[]) handler.next());
    }

    @Test
    public void nodePublicationsReachTheLocalModelSignedUpForTheGroup() throws Exception {
        VendorModel model = nodeVendorModel();
        Result handler = registerLocal();
        Result result = new Result();
        PublicationSettings publication = new PublicationSettings(group);
        publication.setTtl(5);
        // Publication is set to the group with TTL 5, and reading it back must return both.
        new SubscriptionControl(model).setPublicationSettings(publication, result);
        result.next();
        new SubscriptionControl(model).publicationSettings(result);
        PublicationSettings read = (PublicationSettings) result.next();
        assertEquals(5, read.getTtl());
        assertEquals(group, read.getGroup());
        VendorModelNotifications notifications = new VendorModelNotifications(group);

        // Signing up subscribes the local model to the group address in the stack, which the
        // assertion checks.
        notifications.signUpForNotifications(model);
        assertTrue(StandInStack.localSubscriptions(stackModel()).contains(group.getAddress()));
        new ControlElement(node.getElements()[0], group).setStatus(vendorMessage(ControlValueSetVendorModel.FLAGS.TTL0), result);
        result.next();
        // With TTL0 the node's answer arrives with the group address as its destination, not the
        // local address seen in the REPLY tests.
        assertArrayEquals(new int[]{group.getAppKey().getKeyIndex(), node.getPrimaryElementAddress(), group.getAddress()},
                (int[]) handler.next());

        // Signing out must remove the group address from the local model's subscriptions.
        notifications.signOutFromNotifications(model);
        assertFalse(StandInStack.localSubscriptions(stackModel()).contains(group.getAddress()));
    }

    @Test
    public void subscriptionControlRegistersANodesVendorModel() throws Exception {
        VendorModel model = nodeVendorModel();
        Result result = new Result();
        SubscriptionControl control = new SubscriptionControl(model);

        // The same Result is both the registration callback and the message callback inside the
        // settings, so its queue mixes registration results with incoming messages.
        control.registerSettings(new VendorRegistrationSettings(new byte[]{1}, result), result);
        assertSame(model, result.next());
        control.isRegistered(result);
        assertEquals(Boolean.TRUE, result.next());
        Result status = new Result();
        new ControlElement(node.getElements()[0], group).setStatus(vendorMessage(ControlValueSetVendorModel.FLAGS.REPLY), status);
        // the node's answer reaches the callback: model, then (source, destination, key index), then the payload
        assertSame(model, result.next());
        // Here the triple is source, destination, key index, as handleMessage packs it; message
        // puts the key index first.
        assertArrayEquals(new int[]{node.getPrimaryElementAddress(), StandInStack.localAddress(), group.getAppKey().getKeyIndex()},
                (int[]) result.next());
        assertArrayEquals(PAYLOAD, (byte[]) result.next());

        // Unregistering reports the model again, and isRegistered then answers FALSE.
        control.unregisterSettings(result);
        assertSame(model, result.next());
        control.isRegistered(result);
        assertEquals(Boolean.FALSE, result.next());
    }

    @Test
    public void sendingFromALocalModelWithoutTheAppKeyFails() throws Exception {
        nodeVendorModel();
        // creating the group bound its app key to every local model
        new LocalVendorCryptoBinder(group.getAppKey()).unbindAppKey(local);
        Result status = new Result();

        new ControlElement(node.getElements()[0], group).setStatus(vendorMessage(ControlValueSetVendorModel.FLAGS.REPLY), status);

        // The send fails and the error code must be ERR_INVALID_PARAM.
        assertEquals(StandInStack.ERR_INVALID_PARAM, (int) ((ErrorType) status.next()).getErrorCode());
    }

    //--- helpers

    private static com.belrinor.bluetoothmesh.adk_low.Model stackModel() {
        // Finds the stack's record of the local model by vendor and model id, and fails the test
        // if the stack has none.
        for (com.belrinor.bluetoothmesh.adk_low.Model model : StandInStack.localModels()) {
            if (model.getVendorId() == COMPANY && model.getModelId() == MODEL) {
                return model;
            }
        }
        throw new AssertionError("no local vendor model");
    }

    private String nodeModelKey() {
        return SimulatedNode.modelKey(node.getPrimaryElementAddress(), COMPANY, MODEL);
    }

    /**
     * Provisions a node with the vendor model, connects to it as the proxy, reads its composition,
     * adds the group's app key and binds the model to the group.
     */
    private VendorModel nodeVendorModel() {
        SimulatedDevice device = new SimulatedDevice("vendor");
        // The vendor model goes on element 0 only, which the pick from element 0 below relies on.
        device.node.addVendorModel(0, COMPANY, MODEL);
        simulated = device.node;
        node = MeshTestSupport.provision(device, subnet);
        MeshTestSupport.connectProxy(device);
        Result result = new Result();
        // Reads composition data so the library's node lists element 0's models before one is
        // picked below.
        new ConfigurationControl(node).getDeviceCompositionData(0, result);
        // Each next() consumes one answer, so every step waits for the previous one to report.
        result.next();
        new NodeControl(node).bind(group, result);
        result.next();
        VendorModel model = node.getElements()[0].getVendorModels().iterator().next();
        new FunctionalityBinder(group).bindModel(model, result);
        result.next();
        return model;
    }

    /**
     * Registers the local model (bound to the group's app key when the group was made) with a handler.
     */
    private Result registerLocal() throws ApiException {
        Result handler = new Result();
        // Returns the Result given to the settings, so the test can read the messages the local
        // model receives.
        new LocalVendorRegistrator(local).registerSettings(new LocalVendorSettings(new byte[]{1}, handler));
        return handler;
    }

    private ControlValueSetVendorModel vendorMessage(final ControlValueSetVendorModel.FLAGS flags) {
        return new ControlValueSetVendorModel() {
            @Override
            public LocalVendorModel getLocalVendorModel() {
                return local;
            }

            @Override
            public byte[] getData() {
                // Each call returns a new clone, so any change to the sent array leaves PAYLOAD
                // intact for later comparisons.
                return PAYLOAD.clone();
            }

            @Override
            public FLAGS getFlags() {
                return flags;
            }
        };
    }

    /**
     * Every callback of the jobs: each answer is queued (an error as its ErrorType), next() waits for one.
     */
    private static class Result implements GetDeviceCompositionDataCallback, NodeControlCallback, FunctionalityBinderCallback,
            SetVendorElementStatusCallback, SetVendorGroupStatusCallback, SubscriptionSettingsGenericCallback,
            PublicationSettingsGenericCallback, VendorRegistrationCallback, VendorIsRegisteredCallback,
            LocalVendorSettingsMessageHandler, VendorSettingsCallback {

        /**
         * Used as a FIFO queue: add appends and next removes from the front, so answers are read
         * in arrival order.
         */
        private final List<Object> answers = new ArrayList<>();

        /**
         * The next answer; an error answer ends the test unless asked for.
         */
        Object next() {
            // Blocks through MeshTestSupport.await until at least one answer is queued.
            MeshTestSupport.await(new MeshTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return !answers.isEmpty();
                }
            });
            return answers.remove(0);
        }

        private void add(Object... values) {
            // All values from one callback are appended together, so a single message becomes
            // consecutive answers.
            Collections.addAll(answers, values);
        }

        /**
         * Each callback maps to one kind of answer: successes give the node, TRUE, the models, the
         * settings, the model or the boolean, and errors give their ErrorType.
         */
        public void success(Node node, DeviceCompositionData data, Element[] elements) { add(node); }
        public void error(Node node, ErrorType errorType) { add(errorType); }
        public void succeed() { add(Boolean.TRUE); }
        public void error(ErrorType errorType) { add(errorType); }
        public void succeed(List<Model> models, Group group) { add(models); }
        public void error(List<Model> models, Group group, ErrorType errorType) { add(errorType); }
        public void success(Element element, Group group) { add(Boolean.TRUE); }
        public void error(Element element, Group group, ErrorType error) { add(error); }
        public void success(Group group) { add(Boolean.TRUE); }
        public void error(Group group, ErrorType error) { add(error); }
        public void success(Model model, SubscriptionSettings settings) { add(settings); }
        public void success(Model model, PublicationSettings settings) { add(settings); }
        public void error(Model model, ErrorType errorType) { add(errorType); }
        public void success(VendorModel model) { add(model); }
        public void error(VendorModel model, ErrorType errorType) { add(errorType); }
        public void success(VendorModel model, boolean status) { add(status); }

        public void message(LocalVendorModel model, int appKeyIndex, int src, int dst, byte[] va, byte[] message, int flags) {
            // A local model message queues the (app key index, source, destination) triple, then
            // the message bytes.
            add(new int[]{appKeyIndex, src, dst}, message);
        }

        /**
         * Returns null, so no vendor publication settings are supplied.
         */
        public VendorPublicationSettings publicationSettings(VendorModel model) { return null; }

        public void handleMessage(VendorModel model, int src, int dst, int keyIndex, byte[] payload, byte[] metadata, int flags) {
            add(model, new int[]{src, dst, keyIndex}, payload);
        }
    }
}
