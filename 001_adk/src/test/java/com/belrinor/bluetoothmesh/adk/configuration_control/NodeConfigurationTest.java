/*
 * Robolectric tests that provision a SimulatedDevice "lamp" into a fresh subnet, connect to it as
 * the proxy, and then drive each configuration API against it. Each test checks the callback
 * result and the state left in the simulated node, the node's data model and StandInStack. Every
 * asynchronous call reports into a Reply, and each call gets a new Reply. await returns as soon as
 * any value is stored, so reusing a Reply would hand back the previous result. Tests that need
 * elements or models fetch the composition data first.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupRemovalErrorResult;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.NotificationSettings.Kind;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk_low.ShadowConfigurationClientNative;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Configuration of provisioned simulated devices: ConfigurationControl, ConfigurationControlSettings,
 * ServerConfigurationControl, NodeControl, FunctionalityBinder and SubscriptionControl.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeConfigurationTest {

    /**
     * Vendor id that StandInStack gives SIG models; it forms part of the simulated node's
     * per-model map keys.
     */
    private static final int SIG = StandInStack.SIG_VENDOR_ID;

    private Subnet subnet;
    private Group group;
    private SimulatedDevice lamp;
    private Node node;

    /**
     * Runs before each test and gives each test a new subnet, a group "kitchen", a provisioned
     * lamp and a proxy connection to it. The composition data is not fetched here.
     */
    @Before
    public void setUp() throws Exception {
        subnet = MeshTestSupport.initializeSubnet();
        group = subnet.createGroup("kitchen");
        lamp = new SimulatedDevice("lamp");
        // Model 0x1000 goes on element 0 and 0x1300 on element 1, so the lamp has two elements.
        lamp.node.addModels(0, 0x1000).addModels(1, 0x1300);
        node = MeshTestSupport.provision(lamp, subnet);
        MeshTestSupport.connectProxy(lamp);
    }

    @Test
    public void compositionDataGivesTheNodeItsElementsAndModels() {
        // The location is set on the device before the composition data is read, so it must show
        // up on element 1.
        lamp.node.locations.set(1, 0x0102);
        Reply r = new Reply();
        new ConfigurationControl(node).getDeviceCompositionData(0, r);

        assertEquals(2, ((Element[]) r.await()).length);
        assertEquals(2, node.getElements().length);
        // Element addresses follow on from the primary one, so element 1 is at the lamp's address
        // + 1.
        assertEquals(lamp.node.address + 1, node.getElements()[1].getAddress());
        assertEquals(Integer.valueOf(0x0102), node.getElements()[1].getLocation());
        assertEquals(0x1300, sigModel(1, 0x1300).getId());
        assertTrue(node.getNodeSettings().getFeatures() != null && node.getDeviceCompositionData() != null);
    }

    @Test
    public void proxyRelayFriendBeaconAndIdentityAreCheckedAndSet() {
        ConfigurationControl control = new ConfigurationControl(node);
        Reply r;
        // The new Reply is assigned inline, so r.await returns this call's result only.
        control.checkProxyStatus(r = new Reply());
        assertEquals(true, r.await());
        control.setProxy(false, r = new Reply());
        assertEquals(false, r.await());
        assertFalse(node.getNodeSettings().getFeatures().isProxyEnabled());

        control.setRelay(true, 2, 3, r = new Reply());
        assertEquals(true, r.await());
        control.checkRelayStatus(r = new Reply());
        assertEquals(true, r.await());
        // count 2 and steps 3: three transmissions, 40 ms apart
        assertEquals(3, (int) node.getNodeSettings().getRelayRetransmit().getCount());
        // The interval is (steps + 1) × 10 ms, so 3 steps give (3 + 1) × 10 = 40 ms.
        assertEquals(40, (int) node.getNodeSettings().getRelayRetransmit().getInterval());

        control.setFriend(true, r = new Reply());
        assertEquals(true, r.await());
        control.checkFriendStatus(r = new Reply());
        assertEquals(true, r.await());

        control.setSecureNetworkBeacon(false, r = new Reply());
        assertEquals(false, r.await());
        control.getSecureNetworkBeacon(r = new Reply());
        assertEquals(false, r.await());
        assertFalse(node.getNodeSecurity().isSecureNetworkBeacon());

        control.checkNodeIdentity(subnet, r = new Reply());
        assertEquals(true, r.await());
        control.setNodeIdentity(false, subnet, r = new Reply());
        assertEquals(false, r.await());
        // With node identity turned off for the subnet, the device keeps no identity entries.
        assertTrue(lamp.node.nodeIdentity.isEmpty());
    }

    @Test
    public void networkRetransmissionIsSetAndChecked() {
        ConfigurationControl control = new ConfigurationControl(node);
        Reply r;
        control.setRetransmissionConfiguration(2, 4, r = new Reply());
        // The reply reports the two values that were set, 2 and 4, as one list.
        assertEquals(Arrays.asList(2, 4), r.await());
        control.checkRetransmissionConfigurationStatus(r = new Reply());
        assertEquals(Arrays.asList(2, 4), r.await());
        // Count 2 gives 2 + 1 = 3 transmissions, and 4 steps give (4 + 1) × 10 = 50 ms.
        assertEquals(3, (int) node.getNodeSettings().getNetworkTransmit().getCount());
        assertEquals(50, (int) node.getNodeSettings().getNetworkTransmit().getInterval());
    }

    @Test
    public void heartbeatPublicationAndSubscriptionAreSetAndRead() {
        ConfigurationControl control = new ConfigurationControl(node);
        Reply r;
        // The lamp subscribes to heartbeats from the local address sent to the group, with period
        // value 5.
        control.setHeartbeatSubscription(StandInStack.localAddress(), group.getAddress(), 5, r = new Reply());
        HeartbeatSubscription subscription = (HeartbeatSubscription) r.await();
        assertEquals(StandInStack.localAddress(), subscription.getSourceAddress());
        assertEquals((int) group.getAddress(), subscription.getDestinationAddress());
        control.getHeartbeatSubscription(r = new Reply());
        assertEquals(subscription, r.await());

        // Publication to the group with the RELAY and PROXY features under the subnet's net key.
        // The set and the following get must both return an object equal to it.
        HeartbeatPublication publication = new HeartbeatPublication(group.getAddress(), 2, 1, 5,
                EnumSet.of(HeartbeatPublication.Feature.RELAY, HeartbeatPublication.Feature.PROXY), subnet.getNetKey().getKeyIndex());
        control.setHeartbeatPublication(publication, r = new Reply());
        assertEquals(publication, r.await());
        control.getHeartbeatPublication(r = new Reply());
        assertEquals(publication, r.await());
    }

    @Test
    public void friendReportsThePollTimeoutOfItsLowPowerNodeWhichHasNoProxyRelayOrFriend() {
        SimulatedDevice sensor = new SimulatedDevice("sensor");
        // Feature bit 0x8 is the low power feature alone, so proxy, relay and friend are all
        // absent.
        sensor.node.features = 0x8;
        sensor.node.pollTimeout = 30;
        Node lpn = MeshTestSupport.provision(sensor, subnet);
        ConfigurationControl control = new ConfigurationControl(node);
        Reply r;
        // The lamp turns on friend before it is asked for the poll timeout of the sensor's low
        // power node.
        control.setFriend(true, r = new Reply());
        r.await();
        control.getLpnPollTimeout(lpn, r = new Reply());
        // 30 units of 100 ms
        assertEquals(3000, r.await());

        // a feature the node has not is reported as not supported (2): off
        ConfigurationControl lacking = new ConfigurationControl(lpn);
        List<Object> states = new ArrayList<>();
        lacking.checkProxyStatus(r = new Reply());
        states.add(r.await());
        lacking.setProxy(true, r = new Reply());
        states.add(r.await());
        lacking.checkRelayStatus(r = new Reply());
        states.add(r.await());
        lacking.setRelay(true, 2, 3, r = new Reply());
        states.add(r.await());
        lacking.checkFriendStatus(r = new Reply());
        states.add(r.await());
        lacking.setFriend(true, r = new Reply());
        states.add(r.await());
        lacking.checkNodeIdentity(subnet, r = new Reply());
        states.add(r.await());
        lacking.setNodeIdentity(true, subnet, r = new Reply());
        states.add(r.await());
        // Eight false values: four checks and four sets, each reporting the missing feature as
        // off, even when a set asked for true.
        assertEquals(Collections.nCopies(8, false), states);
    }

    @Test
    public void factoryResetTakesTheNodeOutOfTheNetwork() {
        int address = node.getPrimaryElementAddress();
        Reply r = new Reply();
        new ConfigurationControl(node).factoryReset(r);

        // The callback hands back the same Node instance that was reset.
        assertSame(node, r.await());
        assertFalse(subnet.getNodes().contains(node));
        // StandInStack loses both the node and the ddbByAddress entry for its address.
        assertNull(StandInStack.node(address));
        assertNull(StandInStack.ddbByAddress(address));
        // The simulated device drops its address, back to 0.
        assertEquals(0, lamp.node.address);
    }

    @Test
    public void localLpnTimeoutTtlAndHeartbeatSubscription() throws Exception {
        ConfigurationControlSettings settings = new ConfigurationControlSettings();
        // Both settings write straight through to StandInStack, and their getters read back from
        // it.
        settings.setLpnLocalTimeout(5000);
        assertEquals(5000, StandInStack.lpnTimeout());
        assertEquals(StandInStack.lpnTimeout(), settings.getLpnLocalTimeout());

        ServerConfigurationControl server = new ServerConfigurationControl();
        server.setTTL(9);
        assertEquals(9, StandInStack.ttl());
        assertEquals(StandInStack.ttl(), server.getTTL());

        final List<Integer> heard = new ArrayList<>();
        // Heartbeats from the lamp's primary element to the local address, period value 5, are
        // passed to this handler.
        server.setHeartbeatSubscription(node.getPrimaryElementAddress(), StandInStack.localAddress(), 5, new HeartbeatHandler() {
            @Override
            public void receive(int sourceAddress, int destinationAddress, int hops) {
                heard.addAll(Arrays.asList(sourceAddress, destinationAddress, hops));
            }
        });
        Reply r = new Reply();
        // The lamp is told to publish heartbeats to the local address, with no features, under the
        // subnet's net key.
        new ConfigurationControl(node).setHeartbeatPublication(new HeartbeatPublication(StandInStack.localAddress(), 1, 1, 5,
                0, subnet.getNetKey().getKeyIndex()), r);
        r.await();
        // Advancing the main looper's clock by 3 s must lead to exactly one handler call: source,
        // destination and 1 hop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList(node.getPrimaryElementAddress(), StandInStack.localAddress(), 1), heard);
        assertEquals((int) node.getPrimaryElementAddress(), server.getHeartbeatSubscription().getSourceAddress());
    }

    @Test
    public void nodeControlBindsGroupsAndAddsToSubnets() throws Exception {
        // Composition data comes first, so the node has the elements and models it needs for
        // binding.
        compositionData();
        NodeControl control = new NodeControl(node);
        Reply r;
        control.bind(group, r = new Reply());
        assertEquals(true, r.await());
        assertTrue(node.getGroups().contains(group));
        // Binding to a group sends the group's app key to the device, and unbinding removes it.
        assertTrue(lamp.node.appKeys.containsKey(group.getAppKey().getKeyIndex()));
        control.unbind(group, r = new Reply());
        assertEquals(true, r.await());
        assertFalse(node.getGroups().contains(group));
        assertFalse(lamp.node.appKeys.containsKey(group.getAppKey().getKeyIndex()));

        // A second subnet, which the lamp is not in yet.
        Subnet garden = subnet.getNetwork().createSubnet("garden");
        // the node is not in the group's subnet: the request, sent in it, gets no answer
        control.bind(garden.createGroup("lawn"), r = new Reply());
        final Reply lost = r;
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                // the stack's client gives up on its own timer
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShadowConfigurationClientNative.TIMEOUT_MS));
                return lost.value != null;
            }
        });
        // The unanswered request ends with the stack's timeout code rather than a reply.
        assertEquals(Integer.valueOf(StandInStack.ERR_TIMEOUT), ((ErrorType) r.value).getErrorCode());

        // addTo gives the lamp the garden net key, and removeFrom takes it away again.
        control.addTo(garden, r = new Reply());
        assertEquals(true, r.await());
        assertTrue(node.getSubnets().contains(garden));
        assertTrue(lamp.node.netKeys.containsKey(garden.getNetKey().getKeyIndex()));
        control.removeFrom(garden, r = new Reply());
        assertEquals(true, r.await());
        assertFalse(node.getSubnets().contains(garden));
        assertFalse(lamp.node.netKeys.containsKey(garden.getNetKey().getKeyIndex()));
    }

    @Test
    public void groupBoundBeforeTheCompositionDataIsRemoved() {
        // The group is bound without composition data having been fetched, and removing the group
        // must still succeed.
        bindNodeToGroup();
        Reply r = new Reply();
        group.removeGroup(r);

        assertSame(group, r.await());
        assertFalse(node.getGroups().contains(group));
    }

    @Test
    public void functionalityBinderBindsModelsToAGroup() {
        compositionData();
        SigModel onOff = sigModel(0, 0x1000), lightness = sigModel(1, 0x1300);
        FunctionalityBinder binder = new FunctionalityBinder(group);
        Reply r;
        // the node has not the group's app key yet
        binder.bindModel(onOff, r = new Reply());
        assertEquals(Integer.valueOf(3), ((ErrorType) r.await()).getErrorCode());

        bindNodeToGroup();
        binder.bindModel(onOff, r = new Reply());
        assertEquals(Collections.singletonList(onOff), r.await());
        assertTrue(group.getSigModels().contains(onOff));
        // The binding key joins the lamp's element 0 address, the SIG vendor id and model 0x1000.
        // It holds only the group's app key index.
        assertEquals(Collections.singleton(group.getAppKey().getKeyIndex()), bindings(0x1000, 0));
        binder.unbindModel(onOff, r = new Reply());
        assertEquals(Collections.singletonList(onOff), r.await());
        assertTrue(bindings(0x1000, 0).isEmpty());

        List<Model> both = Arrays.<Model>asList(onOff, lightness);
        binder.bindModels(both, r = new Reply());
        // The results are compared as sets, so the order of the reported list is not checked.
        assertEquals(new HashSet<>(both), new HashSet<>((List<?>) r.await()));
        assertEquals(1, bindings(0x1300, 1).size());
        binder.unbindModels(both, r = new Reply());
        assertEquals(2, ((List<?>) r.await()).size());
        assertTrue(bindings(0x1300, 1).isEmpty());
        // An empty list succeeds with an empty list, not with an error.
        binder.bindModels(new ArrayList<Model>(), r = new Reply());
        assertEquals(Collections.emptyList(), r.await());
    }

    @Test
    public void subscriptionControlSetsPublicationAndSubscriptions() {
        compositionData();
        SubscriptionControl control = new SubscriptionControl(sigModel(0, 0x1000));
        // Key of the lamp's 0x1000 model in the simulated node's publication and subscription
        // maps.
        String key = SimulatedNode.modelKey(lamp.node.address, SIG, 0x1000);
        PublicationSettings publication = new PublicationSettings(group);
        publication.setTtl(5);
        publication.setRetransmitCount(2);
        publication.setRetransmitIntervalSteps(3);
        Reply r;
        // the node has not the group's app key yet
        control.setPublicationSettings(publication, r = new Reply());
        assertEquals(Integer.valueOf(3), ((ErrorType) r.await()).getErrorCode());

        bindNodeToGroup();
        control.setPublicationSettings(publication, r = new Reply());
        assertEquals(publication, r.await());
        // The group's address must reach the device's publication for this model.
        assertEquals((int) group.getAddress(), lamp.node.publications.get(key).getAddr());
        control.publicationSettings(r = new Reply());
        assertEquals(publication, r.await());
        assertEquals(group, ((PublicationSettings) r.value).getGroup());
        // A LOCAL_ADDRESS publication replaces the group one, and the read-back must report the
        // same kind.
        control.setPublicationSettings(new PublicationSettings(Kind.LOCAL_ADDRESS), r = new Reply());
        assertEquals(Kind.LOCAL_ADDRESS, ((PublicationSettings) r.await()).getKind());
        control.publicationSettings(r = new Reply());
        assertEquals(Kind.LOCAL_ADDRESS, ((PublicationSettings) r.await()).getKind());
        control.clearPublicationSettings(r = new Reply());
        r.await();
        // Clearing removes the model's publication entry on the device entirely.
        assertNull(lamp.node.publications.get(key));

        // A 16-byte label, all bytes 7, used for the virtual address subscription.
        byte[] label = new byte[16];
        Arrays.fill(label, (byte) 7);
        control.addSubscriptionSettings(new SubscriptionSettings(group), r = new Reply());
        assertSame(group, ((SubscriptionSettings) r.await()).getGroup());
        control.addSubscriptionSettings(new SubscriptionSettings(node), r = new Reply());
        assertSame(node, ((SubscriptionSettings) r.await()).getNode());
        control.addSubscriptionSettings(new SubscriptionSettings(label), r = new Reply());
        assertEquals(Kind.VIRTUAL_ADDRESS, ((SubscriptionSettings) r.await()).getKind());
        control.subscriptionSettings(r = new Reply());
        Set<Object> found = new HashSet<>();
        for (Object settings : (Set<?>) r.await()) {
            SubscriptionSettings s = (SubscriptionSettings) settings;
            // Each entry is reduced to what identifies it. The label becomes a string because
            // arrays compare by identity in a set.
            found.add(s.getKind() == Kind.GROUP ? s.getGroup() : s.getKind() == Kind.NODE ? s.getNode() : Arrays.toString(s.getVirtualAddress()));
        }
        assertEquals(new HashSet<>(Arrays.asList(group, node, Arrays.toString(label))), found);

        control.removeSubscriptionSettings(new SubscriptionSettings(node), r = new Reply());
        assertSame(node, ((SubscriptionSettings) r.await()).getNode());
        // Set replaces the whole subscription list, so afterwards only the group's address
        // remains.
        control.setSubscriptionSettings(new SubscriptionSettings(group), r = new Reply());
        assertSame(group, ((SubscriptionSettings) r.await()).getGroup());
        assertEquals(Collections.singletonList(group.getAddress()), lamp.node.subscriptions.get(key));
        control.clearSubscriptionSettings(r = new Reply());
        assertTrue(((Set<?>) r.await()).isEmpty());
        // Clearing leaves an empty list under the key rather than removing the key.
        assertTrue(lamp.node.subscriptions.get(key).isEmpty());
    }

    private void compositionData() {
        Reply r = new Reply();
        new ConfigurationControl(node).getDeviceCompositionData(0, r);
        r.await();
    }

    private void bindNodeToGroup() {
        Reply r = new Reply();
        new NodeControl(node).bind(group, r);
        r.await();
    }

    /**
     * Looks up a SIG model by id in the node's data model. Composition data must have been
     * fetched, because the elements come from it.
     */
    private SigModel sigModel(int element, int id) {
        for (SigModel model : node.getElements()[element].getSigModels()) {
            if (model.getId() == id) {
                return model;
            }
        }
        // Failing here shows which model id was missing.
        throw new AssertionError("no model " + id);
    }

    /**
     * Returns the app key indexes bound to a lamp model, or null if it has none. The element
     * offset is added to the lamp's address because keys use element addresses.
     */
    private Set<Integer> bindings(int modelId, int element) {
        return lamp.node.bindings.get(SimulatedNode.modelKey(lamp.node.address + element, SIG, modelId));
    }

    /**
     * Takes the reply of any callback of this area: what a success reports, or the ErrorType.
     */
    private static class Reply implements CheckNodeBehaviourCallback, SetNodeBehaviourCallback, GetDeviceCompositionDataCallback,
            NodeRetransmissionConfigurationCallback, HeartbeatPublicationCallback, HeartbeatSubscriptionCallback,
            LpnPollTimeoutCallback, FactoryResetCallback, NodeControlCallback, FunctionalityBinderCallback,
            PublicationSettingsGenericCallback, SubscriptionSettingsGenericCallback, SubscriptionSettingsSetGenericCallback,
            GroupRemovalCallback {
        /**
         * Set by whichever callback fires; null means no reply yet. Every callback therefore
         * stores a non-null value, and errors store the ErrorType.
         */
        private Object value;

        /**
         * Idles the main looper until a callback has stored a value, and fails after
         * MeshTestSupport.AWAIT_LIMIT_MS.
         */
        Object await() {
            MeshTestSupport.await(new MeshTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return value != null;
                }
            });
            return value;
        }

        public void success(Node node, boolean enabled) {
            // Check and set callbacks both report the resulting state as a Boolean.
            value = enabled;
        }

        public void success(Node node, DeviceCompositionData data, Element[] elements) {
            value = elements;
        }

        /**
         * The two numbers are stored as a list, so a test compares both at once.
         */
        public void success(Node node, int retransmissions, int intervalSteps) {
            value = Arrays.asList(retransmissions, intervalSteps);
        }

        public void success(Node node, HeartbeatPublication publication) {
            value = publication;
        }

        public void success(Node node, HeartbeatSubscription subscription) {
            value = subscription;
        }

        public void success(Node node, Node lpnNode, int timeout) {
            value = timeout;
        }

        public void success(Node node) {
            value = node;
        }

        /**
         * succeed() carries no data, so true marks it as done.
         */
        public void succeed() {
            value = true;
        }

        public void succeed(List<Model> models, Group group) {
            // The group is dropped, and only the models are kept for comparison.
            value = models;
        }

        public void success(Model model, PublicationSettings settings) {
            value = settings;
        }

        public void success(Model model, SubscriptionSettings settings) {
            value = settings;
        }

        public void success(Model model, Set<SubscriptionSettings> settings) {
            value = settings;
        }

        public void success(Group group) {
            value = group;
        }

        public void error(Node node, ErrorType error) {
            value = error;
        }

        public void error(Node node, Node lpnNode, ErrorType error) {
            value = error;
        }

        public void error(ErrorType error) {
            value = error;
        }

        public void error(List<Model> models, Group group, ErrorType error) {
            value = error;
        }

        public void error(Model model, ErrorType error) {
            value = error;
        }

        /**
         * The GroupRemovalErrorResult is dropped, and only the ErrorType is kept.
         */
        public void error(Group group, GroupRemovalErrorResult result, ErrorType error) {
            value = error;
        }
    }
}
