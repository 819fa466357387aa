/*
 * Builds a mesh for tests with one group and nodes whose element 0 hosts the given SIG server
 * models, in one of two ways. The first imports keys and node records through Importer and fills
 * each SimulatedNode with matching bindings and subscriptions. The second provisions
 * SimulatedDevices and configures them through ConfigurationControl, NodeControl,
 * FunctionalityBinder and SubscriptionControl. Both leave group, elements (element 0 of each node)
 * and records (the simulated nodes) for the tests. Recorder gathers every callback result in
 * shared lists, and its await counts results cumulatively, so one Recorder can be reused across
 * sequential steps.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.importer.AppKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.DevKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.ElementImport;
import com.belrinor.bluetoothmesh.adk.importer.GroupImport;
import com.belrinor.bluetoothmesh.adk.importer.Importer;
import com.belrinor.bluetoothmesh.adk.importer.NetKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.NetworkImport;
import com.belrinor.bluetoothmesh.adk.importer.NodeImport;
import com.belrinor.bluetoothmesh.adk.importer.SubnetImport;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * A network with one group whose nodes have one element with the given SIG server models bound to
 * the group's app key: imported, with node records registered with the stand-in as the devices, or
 * provisioned from simulated devices and configured through the library.
 */
public final class StateNetwork {

    /**
     * The same address goes into the imported group and into every record's subscription list, so
     * the two sides agree.
     */
    static final int GROUP_ADDRESS = 0xC001;
    /**
     * The same arrays go to the import and to every record, so both sides hold identical net and
     * app keys.
     */
    private static final byte[] NET_KEY = fill(0x11), APP_KEY = fill(0x22);

    public final Group group;
    final List<Element> elements = new ArrayList<>();
    public final List<SimulatedNode> records = new ArrayList<>();

    /**
     * Returns 16 copies of the low 8 bits of value: fill(0x10) gives sixteen 0x10 bytes, and
     * fill(0x150) gives sixteen 0x50 bytes.
     */
    private static byte[] fill(int value) {
        byte[] bytes = new byte[16];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    /**
     * Imports the network with a node at each address, its servers subscribed to the group, and
     * connects to the first as the proxy.
     */
    StateNetwork(int[] servers, int... addresses) throws Exception {
        List<SimulatedDevice> devices = new ArrayList<>();
        // The mesh is initialized before anything is imported, so performImport below fills this
        // instance and getNetwork can find the result.
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        UUID uuid = UUID.randomUUID();
        Importer importer = new Importer();
        NetworkImport network = importer.createNetwork(uuid);
        SubnetImport subnet = network.createSubnet(new NetKeyImport(0, NET_KEY, null));
        GroupImport group = subnet.createGroup(GROUP_ADDRESS, new AppKeyImport(0, APP_KEY, null));
        // The import gets one provisioner, which owns the unicast range 0x0001 to 0x00FF.
        network.createProvisioner(UUID.randomUUID()).createUnicastRange(0x0001, 0x00FF);
        for (int address : addresses) {
            // The node's UUID bytes are fill(address) and its device key is fill(0x40 + address);
            // for address 0x10 these are sixteen 0x10 bytes and sixteen 0x50 bytes. Because fill
            // keeps only the low byte, two addresses with the same low byte would share both.
            NodeImport node = network.createNode(fill(address), address, new DevKeyImport(fill(0x40 + address)));
            node.addSubnet(subnet);
            node.addGroup(group);
            ElementImport element = node.createElement(0, 0);
            SimulatedDevice device = new SimulatedDevice("node " + address);
            SimulatedNode record = device.node;
            // Each server is added on both sides: the imported element model subscribes to the
            // group, and the record gets the model, a binding to app key index 0 and the group
            // subscription, all under the same modelKey.
            for (int id : servers) {
                element.createModel(id).addGroup(group);
                record.addModels(0, id);
                record.bindings.put(SimulatedNode.modelKey(address, StandInStack.SIG_VENDOR_ID, id), new TreeSet<>(Collections.singleton(0)));
                record.subscriptions.put(SimulatedNode.modelKey(address, StandInStack.SIG_VENDOR_ID, id), new ArrayList<>(Collections.singleton(GROUP_ADDRESS)));
            }
            devices.add(device);
            // Marks the imported node as configured and as holding net key 0 and app key 0,
            // matching the provisioned state given to the record below.
            node.getSettings().setConfigComplete(true);
            node.getSecurity().setBlacklisted(false);
            node.getSecurity().setSecurity(com.belrinor.bluetoothmesh.adk.data_model.Security.HIGH);
            node.getSecurity().createNodeNetKey(0, false);
            node.getSecurity().createNodeAppKey(0, false);
            // The record is provisioned with the same address, NET_KEY and device key bytes as the
            // imported node, then given APP_KEY at index 0, tied to net key 0.
            record.provisioned(address, 0, NET_KEY, fill(0x40 + address), 0);
            record.appKeys.put(0, APP_KEY);
            record.appKeyNetKeys.put(0, 0);
            records.add(record);
        }
        importer.performImport();
        // Takes the first subnet and the first group, which are the only ones imported.
        this.group = mesh.getNetwork(uuid).getSubnets().iterator().next().getGroups().iterator().next();
        // Fills elements in the order of the addresses argument, not in getNodes iteration order,
        // so elements.get(0) is element 0 of the node at the first address.
        for (int address : addresses) {
            for (Node node : this.group.getNodes()) {
                if (node.getPrimaryElementAddress() == address) {
                    elements.add(node.getElements()[0]);
                }
            }
        }
        MeshTestSupport.connectProxy(devices.get(0));
    }

    /**
     * A network whose nodes are simulated devices with the servers on element 0, provisioned over
     * PB-GATT (the first one then the proxy), configured (composition data, the group's app key) and
     * with the servers bound and subscribed to the group.
     */
    public static StateNetwork provisioned(int[] servers, int nodes) throws Exception {
        // Swapping the arguments selects the private (int, int[]) constructor; new
        // StateNetwork(servers, nodes) would instead match the (int[], int...) constructor and
        // treat nodes as a single address.
        return new StateNetwork(nodes, servers);
    }

    private StateNetwork(int nodes, int[] servers) throws Exception {
        Subnet subnet = MeshTestSupport.initializeSubnet();
        group = subnet.createGroup("lights");
        for (int i = 0; i < nodes; i++) {
            SimulatedDevice device = new SimulatedDevice("node " + i);
            device.node.addModels(0, servers);
            Node node = MeshTestSupport.provision(device, subnet);
            // Only the first node connects as the proxy, right after it is provisioned and before
            // any configuration is sent.
            if (i == 0) {
                MeshTestSupport.connectProxy(device);
            }
            // One Recorder serves every step for this node, and await counts every result since
            // its creation, so the targets 1 and 2 stand for the composition read and then the app
            // key bind.
            Recorder steps = new Recorder();
            new ConfigurationControl(node).getDeviceCompositionData(0, steps);
            steps.await(1);
            new NodeControl(node).bind(group, steps);
            steps.await(2);
            // Each SIG model on element 0 is matched against servers; for each match the model is
            // bound and then subscribed, and each wait targets one more result than has been seen
            // so far.
            for (SigModel model : node.getElements()[0].getSigModels()) {
                for (int id : servers) {
                    if (id == model.getId()) {
                        new FunctionalityBinder(group).bindModel(model, steps);
                        steps.await(steps.statuses.size() + steps.errors.size() + 1);
                        new SubscriptionControl(model).addSubscriptionSettings(new SubscriptionSettings(group), steps);
                        steps.await(steps.statuses.size() + steps.errors.size() + 1);
                    }
                }
            }
            // An error does not stop the later steps, because await counts errors too; only the
            // first error is reported, after every step has run.
            if (!steps.errors.isEmpty()) {
                throw new AssertionError("configuration failed: " + steps.errors.get(0).getType());
            }
            elements.add(node.getElements()[0]);
            records.add(device.node);
        }
    }

    /**
     * Records what the callbacks and handlers of generic and sensor requests (and of the
     * configuration steps before them) receive.
     */
    @SuppressWarnings("rawtypes")
    static class Recorder implements GetElementStatusCallback, SetElementStatusCallback, GenericGroupHandler,
            GetElementSensorStatusCallback, SetElementSensorStatusCallback, GetGroupSensorStatusHandler, SetGroupSensorStatusHandler,
            GetDeviceCompositionDataCallback, NodeControlCallback, FunctionalityBinderCallback, PublicationSettingsGenericCallback,
            SubscriptionSettingsGenericCallback {
        /**
         * statuses and elements grow together, one pair per success; configuration successes add a
         * null element.
         */
        final List<Object> statuses = new ArrayList<>();
        final List<Element> elements = new ArrayList<>();
        /**
         * Errors carry no element, so their positions do not line up with statuses.
         */
        final List<ErrorType> errors = new ArrayList<>();

        public void success(Element element, Group group, Object status) {
            elements.add(element);
            statuses.add(status);
        }

        /**
         * The cast to Object is needed: without it, overload resolution would pick this same
         * method and it would call itself forever.
         */
        public void success(Element element, Group group, ControlValueGetSensorModel status) {
            success(element, group, (Object) status);
        }

        public void error(Element element, Group group, ErrorType error) {
            errors.add(error);
        }

        public void error(Group group, ErrorType error) {
            errors.add(error);
        }

        /**
         * Configuration successes go to the general success with no element or group, storing the
         * element array, true, the model list or the settings as the status.
         */
        public void success(Node node, DeviceCompositionData data, Element[] elements) {
            success(null, null, (Object) elements);
        }

        public void succeed() {
            success(null, null, (Object) true);
        }

        public void succeed(List<Model> models, Group group) {
            success(null, group, (Object) models);
        }

        public void success(Model model, PublicationSettings settings) {
            success(null, null, (Object) settings);
        }

        public void success(Model model, SubscriptionSettings settings) {
            success(null, null, (Object) settings);
        }

        public void error(Node node, ErrorType error) {
            errors.add(error);
        }

        public void error(ErrorType error) {
            errors.add(error);
        }

        public void error(List<Model> models, Group group, ErrorType error) {
            errors.add(error);
        }

        public void error(Model model, ErrorType error) {
            errors.add(error);
        }

        /**
         * Waits for count results (statuses and errors); returns the last status.
         */
        @SuppressWarnings("unchecked")
        <T> T await(final int count) {
            MeshTestSupport.await(new MeshTestSupport.Condition() {
                @Override
                public boolean holds() {
                    // Counts are cumulative since the Recorder was made, so a reused recorder
                    // needs growing targets.
                    return statuses.size() + errors.size() >= count;
                }
            });
            // Returns null when no status has arrived, for example when only errors were recorded;
            // the cast to T is unchecked.
            return statuses.isEmpty() ? null : (T) statuses.get(statuses.size() - 1);
        }
    }
}
