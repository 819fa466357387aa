/*
 * Stand-in for a mesh node as the native mesh stack ble_mesh_lib reaches it over the network: the
 * record of one simulated device (stubs.SimulatedDevice owns one) that the stand-in finds by unicast
 * address (StandInStack.node): composition with element locations, keys, per-model bindings,
 * subscriptions and publications, features, the poll timeout it asks of a friend as a low power node,
 * and a map where each area keeps its own per-node state. It tells which of its models hear a message.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SimulatedNode implements StandInNode {

    /**
     * Composition: per element its SIG model ids and its vendor models (company id << 16 | model id).
     */
    public final List<List<Integer>> sigModels = new ArrayList<>();
    public final List<List<Integer>> vendorModels = new ArrayList<>();
    /**
     * Location descriptor of each element (0x0000 unknown), set by the device's maker.
     */
    public final List<Integer> locations = new ArrayList<>();
    /**
     * Features of the composition data: relay 1, proxy 2, friend 4, low power 8.
     */
    public int features = 0x7;
    /**
     * PollTimeout in 100 ms units that the node, as a low power node, gives its friend.
     */
    public int pollTimeout = 100;
    /**
     * Set by provisioning (or provisioned()); address 0 while unprovisioned.
     */
    public int address;
    public byte[] devKey;
    public int ivIndex;
    public boolean ivUpdate;
    /**
     * Keys by index; appKeyNetKeys gives the net key index each app key is bound to.
     */
    public final Map<Integer, byte[]> netKeys = new TreeMap<>();
    public final Map<Integer, byte[]> appKeys = new TreeMap<>();
    public final Map<Integer, Integer> appKeyNetKeys = new TreeMap<>();
    /**
     * Per model, keyed by modelKey(element address, vendor id, model id): bound app keys,
     * subscribed addresses, publication.
     */
    public final Map<String, Set<Integer>> bindings = new HashMap<>();
    public final Map<String, List<Integer>> subscriptions = new HashMap<>();
    public final Map<String, PublishParameters> publications = new HashMap<>();
    /**
     * Net key indexes whose node identity the node advertises (else the network ID of its first net key).
     */
    public final Set<Integer> nodeIdentity = new TreeSet<>();
    public final Set<Integer> proxyFilter = new TreeSet<>();
    /**
     * State of the other areas, each under its own key prefix (e.g. "config.relay", "generic.0x1000@2").
     */
    public final Map<String, Object> state = new HashMap<>();

    /**
     * A node with one element holding the configuration and health servers.
     */
    public SimulatedNode() {
        addModels(0, 0x0000, 0x0002);
    }

    /**
     * vendorId is StandInStack.SIG_VENDOR_ID for SIG models.
     */
    public static String modelKey(int elementAddress, int vendorId, int modelId) {
        return elementAddress + ":" + vendorId + ":" + modelId;
    }

    /**
     * Adds SIG models to an element, adding elements up to it.
     */
    public SimulatedNode addModels(int element, int... sigModelIds) {
        while (sigModels.size() <= element) {
            sigModels.add(new ArrayList<Integer>());
            vendorModels.add(new ArrayList<Integer>());
            locations.add(0);
        }
        for (int id : sigModelIds) {
            sigModels.get(element).add(id);
        }
        return this;
    }

    public SimulatedNode addVendorModel(int element, int companyId, int modelId) {
        addModels(element);
        vendorModels.get(element).add(companyId << 16 | modelId);
        return this;
    }

    /**
     * Composition data page 0 as Config Composition Data Status carries it (after the page byte).
     */
    public byte[] compositionData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 0, 0, 0, 0x20, 0, (byte) features, 0}, 0, 10);
        for (int e = 0; e < sigModels.size(); e++) {
            int location = locations.get(e);
            out.write(new byte[]{(byte) location, (byte) (location >> 8), (byte) sigModels.get(e).size(),
                    (byte) vendorModels.get(e).size()}, 0, 4);
            for (int id : sigModels.get(e)) {
                out.write(new byte[]{(byte) id, (byte) (id >> 8)}, 0, 2);
            }
            for (int id : vendorModels.get(e)) {
                out.write(new byte[]{(byte) (id >> 16), (byte) (id >> 24), (byte) id, (byte) (id >> 8)}, 0, 4);
            }
        }
        return out.toByteArray();
    }

    /**
     * Makes this a node at this address, as provisioning does, registered with the stand-in in place
     * of any node that held these addresses before.
     */
    public SimulatedNode provisioned(int address, int netKeyIndex, byte[] netKey, byte[] devKey, int ivIndex) {
        StandInStack.removeNode(this);
        for (int a = address; a < address + getElementCount(); a++) {
            for (StandInNode old = StandInStack.node(a); old != null; old = StandInStack.node(a)) {
                StandInStack.removeNode(old);
            }
        }
        this.address = address;
        this.devKey = devKey.clone();
        this.ivIndex = ivIndex;
        netKeys.put(netKeyIndex, netKey.clone());
        nodeIdentity.add(netKeyIndex);
        StandInStack.addNode(this);
        return this;
    }

    /**
     * Whether the model on the element (vendorId StandInStack.SIG_VENDOR_ID for a SIG model) takes a
     * message to dst sent with this app key: the model is bound to the key (a model the element lacks
     * has no binding), the node holds the key the stack sends with, and dst is the element's address
     * or an address the model subscribes to.
     */
    public boolean hears(int element, int vendorId, int modelId, int dst, int appKeyIndex) {
        String key = modelKey(element, vendorId, modelId);
        return bindings.containsKey(key) && bindings.get(key).contains(appKeyIndex)
                && Arrays.equals(appKeys.get(appKeyIndex), StandInStack.currentKey(StandInStack.APP, appKeyIndex))
                && (dst == element || (subscriptions.containsKey(key) && subscriptions.get(key).contains(dst)));
    }

    @Override
    public int getPrimaryAddress() {
        return address;
    }

    @Override
    public int getElementCount() {
        return sigModels.size();
    }
}
