/*
 * The library's short example: what an app does, from BluetoothMesh.initialize to on/off on an
 * element and on a group, printing what comes back at each step. It runs under Robolectric on the
 * stand-ins of stubs/: SimulatedDevice in place of the Bluetooth devices, AndroidKeyStoreProvider in
 * place of Android's keystore, the Shadow*Native classes in place of the native mesh stack.
 */
package com.belrinor.bluetoothmesh.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinder;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlElement;
import com.belrinor.bluetoothmesh.adk.functionality_control.ControlGroup;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.MeshTask;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericOnOff;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;
import com.belrinor.bluetoothmesh.stubs.AndroidKeyStoreProvider;
import com.belrinor.bluetoothmesh.stubs.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric supplies the Android Context and the main looper that the library posts its
 * callbacks to.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMeshExample {

    /**
     * The SIG model id of the on/off server: added to element 0 of each lamp and later looked up
     * by model().
     */
    private static final int ON_OFF_SERVER = 0x1000;
    /**
     * Acknowledged requests make each node send a status back, which is what every await in run
     * counts.
     */
    private static final ControlRequestParameters ACKNOWLEDGED = new ControlRequestParameters(true);

    @Test
    public void run() throws Exception {
        // Start the library (an app passes its own Context; the keystore stand-in acts as AndroidKeyStore).
        Security.addProvider(new AndroidKeyStoreProvider());
        // The keystore provider is registered first, so the library finds an "AndroidKeyStore"
        // when it starts. initialize must come before getInstance.
        BluetoothMesh.initialize(RuntimeEnvironment.getApplication(), new BluetoothMeshConfiguration());
        BluetoothMesh mesh = BluetoothMesh.getInstance();

        // A network (this phone is node 0x0001, IV index 0) with one subnet, and a group with a new app key.
        Network network = mesh.createNetworkWithoutSubnet("home");
        mesh.initializeNetwork(network, 0x0001, 0);
        Subnet subnet = network.createSubnet("main");
        // 0xC000 is the lowest group address in the mesh address range.
        Group group = subnet.createGroup("living room", null, 0xC000);
        System.out.printf("network %s, subnet %s, group %s at 0x%04X%n", network.getName(), subnet.getName(),
                group.getName(), group.getAddress());

        // Provision two lamps, each with an on/off server on its first element.
        List<SimulatedDevice> lamps = new ArrayList<>();
        List<Node> nodes = new ArrayList<>();
        // Each call creates its Step inline and assigns it to s, so the callback passed and the
        // await that follows use the same object.
        Step s;
        for (String name : new String[]{"lamp 1", "lamp 2"}) {
            SimulatedDevice lamp = new SimulatedDevice(name);
            lamp.node.addModels(0, ON_OFF_SERVER);
            new ProvisionerConnection(lamp, subnet).provision(null, null, s = new Step("provision " + name));
            // await(1) returns the single result, which for provisioning is the Node passed to
            // success.
            nodes.add((Node) s.await(1));
            lamps.add(lamp);
        }

        // Connect to the first lamp as the proxy into the network.
        new ProxyConnection(lamps.get(0)).connectToProxy(s = new Step("connect to proxy"));
        s.await(1);

        // On each node: composition data, the group's app key, its on/off server bound to the group and
        // subscribed to it.
        for (Node node : nodes) {
            // Composition data comes first because model() reads the node's first element, which
            // these elements fill in. Without it the lookup finds no models and fails.
            new ConfigurationControl(node).getDeviceCompositionData(0, s = new Step("composition data of " + node.getName()));
            s.await(1);
            // The node gets the group's app key before its model is bound to it; the model binding
            // uses a key the node already holds.
            new NodeControl(node).bind(group, s = new Step("bind " + node.getName() + " to the group"));
            s.await(1);
            SigModel model = model(node, ON_OFF_SERVER);
            String name = model.getName() + " of " + node.getName();
            new FunctionalityBinder(group).bindModel(model, s = new Step("bind " + name));
            s.await(1);
            // Subscribing the on/off server to the group address lets messages sent to the group
            // reach it.
            new SubscriptionControl(model).addSubscriptionSettings(new SubscriptionSettings(group),
                    s = new Step("subscription of " + name));
            s.await(1);
        }

        // On/off of the first lamp's element.
        ControlElement element = new ControlElement(nodes.get(0).getElements()[0], group);
        GenericOnOff on = new GenericOnOff();
        on.setState(GenericOnOff.STATE.ON);
        element.setStatus(on, ACKNOWLEDGED, s = new Step("set on/off of the element"));
        s.await(1);
        // An empty GenericOnOff names the kind of state to read; the answer's state is what
        // success prints.
        element.getStatus(new GenericOnOff(), s = new Step("get on/off of the element"));
        s.await(1);

        // On/off of the whole group: a group request hears every node's answer until the app cancels it.
        ControlGroup controlGroup = new ControlGroup(group);
        GenericOnOff off = new GenericOnOff();
        off.setState(GenericOnOff.STATE.OFF);
        // A group request stays open and gets one answer per node. For two nodes, await(2) returns
        // once both have answered.
        MeshTask task = controlGroup.setStatus(off, ACKNOWLEDGED, s = new Step("set on/off of the group"));
        s.await(nodes.size());
        // Cancelling ends the group request. The cancel error goes to Step.failure, which only
        // prints TASK_CANCELED, so nothing fails.
        task.cancel();
        task = controlGroup.getStatus(new GenericOnOff(), s = new Step("get on/off of the group"));
        s.await(nodes.size());
        task.cancel();
    }

    /**
     * Searches only the first element, in order, and throws AssertionError when no model has the
     * id, stopping the run.
     */
    private static SigModel model(Node node, int id) {
        for (SigModel model : node.getElements()[0].getSigModels()) {
            if (model.getId() == id) {
                return model;
            }
        }
        throw new AssertionError(node.getName() + " has no model " + id);
    }

    /**
     * What an app's callbacks do here: print what came back; await idles the main looper (where the
     * library calls back) until count results have come, and stops the run on an error or after 10 s.
     */
    @SuppressWarnings("rawtypes")
    private static class Step implements ProvisioningCallback, ConnectionCallback, GetDeviceCompositionDataCallback,
            NodeControlCallback, FunctionalityBinderCallback, SubscriptionSettingsGenericCallback, SetElementStatusCallback, GetElementStatusCallback, GenericGroupHandler {
        private final String name;
        /**
         * Results in arrival order; await returns the one at position count.
         */
        private final List<Object> results = new ArrayList<>();
        /**
         * Set by the first error other than a cancel; it ends await's polling at once.
         */
        private ErrorType error;

        Step(String name) {
            this.name = name;
        }

        /**
         * Polls until count results have arrived, an error is set, or 10 s pass. Idling the main
         * looper runs the callbacks posted there, and the 5 ms sleep gives other threads time.
         * Example: count 2 with one answer after 10 s ends in "failed: no answer".
         */
        Object await(int count) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (error == null && results.size() < count && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            if (error != null || results.size() < count) {
                throw new AssertionError(name + " failed: " + (error != null ? error : "no answer"));
            }
            // For count 2 this returns the second result; the first stays in the list.
            return results.get(count - 1);
        }

        private void result(Object result, String text) {
            System.out.println(name + ": " + text);
            results.add(result);
        }

        private void failure(ErrorType errorType) {
            // A cancelled task is expected after group requests, so it is printed and not recorded
            // as an error.
            if (errorType.getType() == ErrorType.TYPE.TASK_CANCELED) {
                System.out.println(name + ": cancelled");
                return;
            }
            System.out.println(name + ": error " + errorType);
            error = errorType;
        }

        public void success(ConnectableDevice device, Subnet subnet, Node node) {
            result(node, String.format("node %s at 0x%04X in subnet %s", node.getName(), node.getPrimaryElementAddress(), subnet.getName()));
        }

        public void success(ConnectableDevice device) {
            result(device, "connected: " + device.isConnected());
        }

        /**
         * Lists only element 0's SIG models, sorted so the printed order does not depend on the
         * order the data gives them in.
         */
        public void success(Node node, DeviceCompositionData data, Element[] elements) {
            List<String> models = new ArrayList<>();
            for (SigModel model : elements[0].getSigModels()) {
                models.add(String.format("0x%04X %s", model.getId(), model.getName()));
            }
            Collections.sort(models);
            result(elements, String.format("company 0x%04X, %d element(s), models %s", data.getCid(), elements.length, models));
        }

        public void succeed() {
            result(true, "done");
        }

        public void succeed(List<Model> models, Group group) {
            result(models, "bound to " + group.getName());
        }

        public void success(Model model, SubscriptionSettings settings) {
            result(settings, "subscribed to " + settings.getGroup().getName());
        }

        /**
         * Both the element requests and the group requests in run use GenericOnOff, which makes
         * this cast valid. Another state type would throw ClassCastException.
         */
        public void success(Element element, Group group, Object status) {
            result(status, String.format("element 0x%04X: on/off %s", element.getAddress(), ((GenericOnOff) status).getState()));
        }

        // the error of each callback
        public void error(ConnectableDevice device, Subnet subnet, ErrorType errorType) { failure(errorType); }
        public void error(ConnectableDevice device, ErrorType errorType) { failure(errorType); }
        public void error(Node node, ErrorType errorType) { failure(errorType); }
        public void error(ErrorType errorType) { failure(errorType); }
        public void error(List<Model> models, Group group, ErrorType errorType) { failure(errorType); }
        public void error(Model model, ErrorType errorType) { failure(errorType); }
        public void error(Element element, Group group, ErrorType errorType) { failure(errorType); }
        public void error(Group group, ErrorType errorType) { failure(errorType); }
    }
}
