/*
 * Persists the mesh database as one JSON file through StorageBase, using a Gson whose adapters
 * flatten the linked object graph on write and relink it on read. On write, networks, subnets,
 * groups, nodes, elements, SIG models and vendor models each go into their own top-level array,
 * and every link between objects is stored as the target's database UUID string. On read, the
 * arrays are rebuilt in dependency order, models first and networks last, so each stage resolves
 * its UUIDs against objects already built and sets the links on both sides. The group, node and
 * subnet adapters also restore keys and settings after the plain mapping.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.BaseKey;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.FeaturesImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetSecurityImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseKeystore;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseStructure;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothMeshStorage extends StorageBase<DatabaseStructure> {
    private final DatabaseKeystore databaseKeystore;

    /**
     * TYPE and FILE_NAME are static, so they can be handed to the super constructor, which runs
     * before any instance field of this class is set.
     */
    public BluetoothMeshStorage(Context context, DatabaseKeystore databaseKeystore) {
        super(context, TYPE, FILE_NAME);
        this.databaseKeystore = databaseKeystore;
    }

    public static String FILE_NAME = "database.json";
    /**
     * The anonymous TypeToken subclass captures DatabaseStructure as a java.lang.reflect.Type that
     * is passed to StorageBase in the constructor.
     */
    private static final Type TYPE = new TypeToken<DatabaseStructure>() {}.getType();

    /**
     * A new Gson is built on each call. The DatabaseStructure adapter handles a whole file, and it
     * reaches the group, node and subnet adapters whenever it calls context.deserialize for those
     * classes. Only these four classes have adapters, so every other class, networks included, is
     * mapped by reflection under the Exclude rule.
     */
    @Override
    public Gson getGson() {
        return new GsonBuilder().
                setExclusionStrategies(new StorageBase.AnnotationExclusionStrategy())
                .registerTypeAdapter(GroupImpl.class, new GroupDeserializer())
                .registerTypeAdapter(NodeImpl.class, new NodeDeserializer())
                .registerTypeAdapter(SubnetImpl.class, new SubnetDeserializer())
                .registerTypeAdapter(DatabaseStructure.class, new DatabaseStructureSerializer())
                .create();
    }

    /**
     * Gson for the base fields in the deserializers below: it keeps the Exclude rule of getGson but
     * has none of its adapters, so it never re-enters them.
     */
    private static Gson getBaseGson() {
        return new GsonBuilder().setExclusionStrategies(new StorageBase.AnnotationExclusionStrategy()).create();
    }

    /**
     * Reads the file through loadDataFromFile and never returns null: a null result is replaced by
     * an empty DatabaseStructure made with the no-argument constructor.
     */
    @Override
    public DatabaseStructure loadData() throws DatabaseException {

        DatabaseStructure databaseStructure = loadDataFromFile();
        if (databaseStructure == null) {
            databaseStructure = new DatabaseStructure();
        }

        return databaseStructure;
    }

    /**
     * Maps a group with the base Gson, then rebuilds its app key from the stored appKey member.
     * That member is read as a BaseKey, and only its key index goes into the new AppKeyImpl. A
     * group whose JSON has no appKey keeps whatever the base mapping left in that field.
     */
    private class GroupDeserializer implements JsonDeserializer<GroupImpl> {

        @Override
        public GroupImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The base Gson is used for the base fields. Calling context.deserialize for GroupImpl
            // here would re-enter this same adapter.
            GroupImpl group = getBaseGson().fromJson(json, GroupImpl.class);

            JsonElement appBaseKeyEle = json.getAsJsonObject().get("appKey");
            if (appBaseKeyEle != null) {
                // context.deserialize goes back through the full Gson, but BaseKey has no adapter
                // of its own, so it is mapped by reflection.
                BaseKey appBaseKey = context.deserialize(appBaseKeyEle, BaseKey.class);
                group.setAppKey(new AppKeyImpl(appBaseKey.getKeyIndex()));
            }

            return group;
        }
    }

    /**
     * Maps a node with the base Gson and replaces its device key with a DevKeyImpl built from the
     * whole stored BaseKey, unlike the app and net keys, which keep only the index. It then
     * repairs the node's settings.
     */
    private class NodeDeserializer implements JsonDeserializer<NodeImpl> {

        @Override
        public NodeImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            NodeImpl node = getBaseGson().fromJson(json, NodeImpl.class);

            JsonElement devBaseKeyEle = json.getAsJsonObject().get("devKey");
            if (devBaseKeyEle != null) {
                BaseKey devBaseKey = context.deserialize(devBaseKeyEle, BaseKey.class);
                node.setDevKey(new DevKeyImpl(devBaseKey));
            }

            // Precondition: the mapped node must carry node settings, because
            // fixSettingsNullabilityIssues reads from them without a null check.
            fixSettingsNullabilityIssues(node.getNodeSettings());

            return node;
        }

        /**
         * Normalizes settings so that each transmit setting is either complete or null, and the
         * features object is never null.
         */
        private void fixSettingsNullabilityIssues(NodeSettingsImpl nodeSettings) {
            NetworkTransmitImpl networkTransmit = nodeSettings.getNetworkTransmit();
            if (networkTransmit != null) {
                // A half-filled setting, for example count 3 with no interval, is dropped to null
                // as a whole rather than kept with one null part. The relay retransmit check below
                // follows the same rule.
                if (networkTransmit.getCount() == null || networkTransmit.getInterval() == null) {
                    nodeSettings.setNetworkTransmit(null);
                }
            }

            RelayRetransmitImpl relayRetransmit = nodeSettings.getRelayRetransmit();
            if (relayRetransmit != null) {
                if (relayRetransmit.getCount() == null || relayRetransmit.getInterval() == null) {
                    nodeSettings.setRelayRetransmit(null);
                }
            }

            // A missing features object is replaced by a default FeaturesImpl, so a node loaded
            // through this adapter always has one.
            if (nodeSettings.getFeatures() == null) {
                nodeSettings.setFeatures(new FeaturesImpl());
            }
        }
    }

    /**
     * Maps a subnet, then rebuilds its net key from the index of the stored netKey. It also links
     * the stored security settings and the subnet to each other, so both sides of that pair point
     * at one another.
     */
    private class SubnetDeserializer implements JsonDeserializer<SubnetImpl> {

        @Override
        public SubnetImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The base Gson avoids re-entering this adapter for SubnetImpl. The key and the
            // security settings are then attached by hand.
            SubnetImpl subnet = getBaseGson().fromJson(json, SubnetImpl.class);

            JsonElement netBaseKeyEle = json.getAsJsonObject().get("netKey");
            if (netBaseKeyEle != null) {
                BaseKey netBaseKey = context.deserialize(netBaseKeyEle, BaseKey.class);
                subnet.setNetKey(new NetKeyImpl(netBaseKey.getKeyIndex()));
            }

            JsonElement securityEle = json.getAsJsonObject().get("subnetSecurity");
            if (securityEle != null) {
                SubnetSecurityImpl subnetSecurity = context.deserialize(securityEle, SubnetSecurityImpl.class);
                subnetSecurity.setSubnet(subnet);
                subnet.setSubnetSecurity(subnetSecurity);
            }

            return subnet;
        }
    }

    private class NetworkDeserializer implements JsonDeserializer<NetworkImpl> {

        @Override
        public NetworkImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            NetworkImpl network = new Gson().fromJson(json, NetworkImpl.class);

            SubnetImpl[] subnets = context.deserialize(json.getAsJsonObject().get("subnets"), SubnetImpl[].class);

            for (SubnetImpl subnet : subnets) {
                subnet.setNetwork(network);
            }

            network.setSubnets(new HashSet<>(Arrays.asList(subnets)));

            return network;
        }
    }

    /**
     * Adapter for the whole database in both directions. serialize breaks every object link into
     * UUID strings, and deserialize rebuilds the graph from them. The two must agree on the seven
     * top-level array names and on the link member names: subnets, nodes, groups, elements,
     * sigModels and vendorModels.
     */
    private class DatabaseStructureSerializer implements JsonDeserializer<DatabaseStructure>, JsonSerializer<DatabaseStructure> {

        @Override
        public JsonElement serialize(DatabaseStructure src, Type typeOfSrc, JsonSerializationContext context) {
            // Each array collects one kind of object. The arrays are added to the result only at
            // the end, so all seven are written even when empty, and deserialize relies on that.
            JsonObject jsonObject = new JsonObject();

            JsonArray networksArray = new JsonArray();
            JsonArray subnetsArray = new JsonArray();
            JsonArray groupsArray = new JsonArray();
            JsonArray nodesArray = new JsonArray();
            JsonArray elementsArray = new JsonArray();
            JsonArray sigModelArray = new JsonArray();
            JsonArray vendorModelArray = new JsonArray();

            // context.serialize maps the network by reflection. The subnets and nodes members
            // added below replace any members with those names from that pass, because
            // JsonObject.add overwrites an existing key.
            for (NetworkImpl network : src.getNetworkSet()) {
                JsonObject networkObject = context.serialize(network).getAsJsonObject();

                Set<String> subnetsDatabaseUuid = new HashSet<>();
                for (SubnetImpl subnet : network.getSubnetsImpl()) {
                    subnetsDatabaseUuid.add(subnet.getDatabaseUuid().toString());
                }
                // A plain Gson is enough for a set of strings, and the TypeToken tells it the
                // element type. For example, two subnets become ["uuid-a","uuid-b"], in no fixed
                // order because the source is a HashSet.
                JsonElement subnetsJsonElement = new Gson().toJsonTree(subnetsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                networkObject.add("subnets", subnetsJsonElement);

                Set<String> nodesDatabaseUuid = new HashSet<>();
                for (NodeImpl node : network.getNodesImpl()) {
                    nodesDatabaseUuid.add(node.getDatabaseUuid().toString());
                }
                JsonElement nodesJsonElement = new Gson().toJsonTree(nodesDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                networkObject.add("nodes", nodesJsonElement);

                networksArray.add(networkObject);
            }

            // Each subnet stores its nodes and groups by UUID. On read, the subnet's network link
            // is set from the network side, through the network's subnets array.
            for (SubnetImpl subnet : src.getSubnetsSet()) {
                JsonObject subnetObject = context.serialize(subnet).getAsJsonObject();

                Set<String> nodesDatabaseUuid = new HashSet<>();
                for (NodeImpl node : subnet.getNodesImpl()) {
                    nodesDatabaseUuid.add(node.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(nodesDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                subnetObject.add("nodes", jsonElement);

                Set<String> groupsDatabaseUuid = new HashSet<>();
                for (GroupImpl group : subnet.getGroupsImpl()) {
                    groupsDatabaseUuid.add(group.getDatabaseUuid().toString());
                }
                jsonElement = new Gson().toJsonTree(groupsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                subnetObject.add("groups", jsonElement);

                subnetsArray.add(subnetObject);
            }

            // context.serialize uses reflection here, not GroupDeserializer, because that class
            // only implements JsonDeserializer and so only takes part in reading. The group's
            // model links are then written as UUID sets.
            for (GroupImpl group : src.getGroupsSet()) {
                JsonObject groupObject = context.serialize(group).getAsJsonObject();

                Set<String> vendorModelsDatabaseUuid = new HashSet<>();
                for (VendorModelImpl vendorModel : group.getVendorModelsImpl()) {
                    vendorModelsDatabaseUuid.add(vendorModel.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(vendorModelsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                groupObject.add("vendorModels", jsonElement);

                Set<String> sigModelsDatabaseUuid = new HashSet<>();
                for (SigModelImpl sigModel : group.getSigModelsImpl()) {
                    sigModelsDatabaseUuid.add(sigModel.getDatabaseUuid().toString());
                }
                jsonElement = new Gson().toJsonTree(sigModelsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                groupObject.add("sigModels", jsonElement);

                groupsArray.add(groupObject);
            }

            // A node's groups are written as a set of UUIDs. On read, the link is rebuilt in both
            // directions from this array alone.
            for (NodeImpl node : src.getNodesSet()) {
                JsonObject nodeObject = context.serialize(node).getAsJsonObject();

                Set<String> groupsDatabaseUuid = new HashSet<>();
                for (GroupImpl group : node.getGroupsImpl()) {
                    groupsDatabaseUuid.add(group.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(groupsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                nodeObject.add("groups", jsonElement);

                // Elements go into a List, not a set, so a node's element order survives the round
                // trip. deserialize rebuilds the node's element array in this same order.
                List<String> elementsDatabaseUuid = new ArrayList<>();
                // A node with a null element array gets no elements member at all. On read, its
                // default empty list then gives it an empty array rather than null.
                if (node.getElementsImpl() != null) {
                    for (ElementImpl element : node.getElementsImpl()) {
                        elementsDatabaseUuid.add(element.getDatabaseUuid().toString());
                    }
                    jsonElement = new Gson().toJsonTree(elementsDatabaseUuid, new TypeToken<List<String>>() {
                    }.getType());
                    nodeObject.add("elements", jsonElement);
                }

                nodesArray.add(nodeObject);
            }

            // Each element writes only its model links. The link to its owning node is rebuilt on
            // read from that node's elements array.
            for (ElementImpl element : src.getElementsSet()) {
                JsonObject elementObject = context.serialize(element).getAsJsonObject();

                Set<String> vendorModelsDatabaseUuid = new HashSet<>();
                for (VendorModelImpl vendorModel : element.getVendorModelsImpl()) {
                    vendorModelsDatabaseUuid.add(vendorModel.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(vendorModelsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                elementObject.add("vendorModels", jsonElement);

                Set<String> sigModelsDatabaseUuid = new HashSet<>();
                for (SigModelImpl sigModel : element.getSigModelsImpl()) {
                    sigModelsDatabaseUuid.add(sigModel.getDatabaseUuid().toString());
                }
                jsonElement = new Gson().toJsonTree(sigModelsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                elementObject.add("sigModels", jsonElement);

                elementsArray.add(elementObject);
            }

            // SIG and vendor models write the groups they belong to, but deserialize discards
            // these arrays and rebuilds the same links from each group's sigModels and
            // vendorModels. The group side is therefore the one read back.
            for (SigModelImpl sigModel : src.getSigModelsSet()) {
                JsonObject sigObject = context.serialize(sigModel).getAsJsonObject();

                Set<String> groupsDatabaseUuid = new HashSet<>();
                for (GroupImpl group : sigModel.getGroupsImpl()) {
                    groupsDatabaseUuid.add(group.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(groupsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                sigObject.add("groups", jsonElement);

                sigModelArray.add(sigObject);
            }

            for (VendorModelImpl vendorModel : src.getVendorModelsSet()) {
                JsonObject vendorModelObject = context.serialize(vendorModel).getAsJsonObject();

                Set<String> groupsDatabaseUuid = new HashSet<>();
                for (GroupImpl group : vendorModel.getGroupsImpl()) {
                    groupsDatabaseUuid.add(group.getDatabaseUuid().toString());
                }
                JsonElement jsonElement = new Gson().toJsonTree(groupsDatabaseUuid, new TypeToken<Set<String>>() {
                }.getType());
                vendorModelObject.add("groups", jsonElement);

                vendorModelArray.add(vendorModelObject);
            }

            // The model arrays use snake_case names, while the link members inside objects use
            // camelCase. deserialize reads exactly these seven names.
            jsonObject.add("networks", networksArray);
            jsonObject.add("subnets", subnetsArray);
            jsonObject.add("groups", groupsArray);
            jsonObject.add("nodes", nodesArray);
            jsonObject.add("elements", elementsArray);
            jsonObject.add("sig_models", sigModelArray);
            jsonObject.add("vendor_models", vendorModelArray);

            return jsonObject;
        }

        /**
         * Rebuilds the graph in a fixed order in which each stage looks up only objects built
         * earlier: vendor models, SIG models, groups, elements, nodes, subnets, networks. Every
         * link array is removed from its JsonObject before context.deserialize, so the mapped
         * object sees only its own fields. This changes the input tree in place. All seven
         * top-level arrays must be present, because getAsJsonArray yields null for a missing one
         * and the loop over it would then throw.
         */
        @Override
        public DatabaseStructure deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonArray vendorModelArray = json.getAsJsonObject().getAsJsonArray("vendor_models");
            Set<VendorModelImpl> vendorModelSet = new HashSet<>();
            for (JsonElement vendorModelJsonElement : vendorModelArray) {
                // Models are built with no group links. The group stage below adds those links in
                // both directions.
                vendorModelJsonElement.getAsJsonObject().remove("groups");
                VendorModelImpl vendorModel = context.deserialize(vendorModelJsonElement, VendorModelImpl.class);
                vendorModelSet.add(vendorModel);
            }

            JsonArray sigModelArray = json.getAsJsonObject().getAsJsonArray("sig_models");
            Set<SigModelImpl> sigModelSet = new HashSet<>();
            for (JsonElement sigModelJsonElement : sigModelArray) {
                sigModelJsonElement.getAsJsonObject().remove("groups");
                SigModelImpl sigModel = context.deserialize(sigModelJsonElement, SigModelImpl.class);
                sigModelSet.add(sigModel);
            }

            JsonArray groupArray = json.getAsJsonObject().getAsJsonArray("groups");
            Set<GroupImpl> groupSet = new HashSet<>();
            for (JsonElement groupElement : groupArray) {

                JsonObject groupJsonObject = groupElement.getAsJsonObject();

                Set<SigModelImpl> sigModels = new HashSet<>();
                if (groupJsonObject.has("sigModels")) {
                    // remove returns the removed array, so the array is read and stripped in one
                    // step. For example, sigModels ["m1","m2"] selects the two loaded SIG models
                    // with those UUIDs.
                    JsonArray sigModelsJsonArrayOfGroup = groupJsonObject.remove("sigModels").getAsJsonArray();
                    sigModels = filterOutSigModelsForElement(sigModelSet, sigModelsJsonArrayOfGroup);
                }

                Set<VendorModelImpl> vendorModels = new HashSet<>();
                if (groupJsonObject.has("vendorModels")) {
                    JsonArray vendorModelsJsonArrayOfGroup = groupJsonObject.remove("vendorModels").getAsJsonArray();
                    vendorModels = filterOutVendorModelsForElement(vendorModelSet, vendorModelsJsonArrayOfGroup);
                }

                // This call lands in GroupDeserializer, which also restores the group's app key.
                GroupImpl group = context.deserialize(groupElement, GroupImpl.class);

                // The group and its models are linked both ways here, which is why the groups
                // arrays stored on the models can be dropped.
                group.getSigModelsImpl().addAll(sigModels);
                for (SigModelImpl sigModel : sigModels) {
                    sigModel.getGroupsImpl().add(group);
                }

                group.getVendorModelsImpl().addAll(vendorModels);
                for (VendorModelImpl vendorModel : vendorModels) {
                    vendorModel.getGroupsImpl().add(group);
                }

                groupSet.add(group);
            }

            JsonArray elementArray = json.getAsJsonObject().getAsJsonArray("elements");
            // Elements are kept in a map keyed by UUID string instead of a set, because each node
            // needs its elements in stored order and looks each one up directly.
            Map<String, ElementImpl> elementMap = new HashMap<>();
            for (JsonElement elementJsonElement : elementArray) {

                JsonObject elementJsonObject = elementJsonElement.getAsJsonObject();

                Set<SigModelImpl> sigModels = new HashSet<>();
                if (elementJsonObject.has("sigModels")) {
                    JsonArray sigModelsJsonArrayOfElement = elementJsonObject.remove("sigModels").getAsJsonArray();
                    sigModels = filterOutSigModelsForElement(sigModelSet, sigModelsJsonArrayOfElement);
                }

                Set<VendorModelImpl> vendorModels = new HashSet<>();
                if (elementJsonObject.has("vendorModels")) {
                    JsonArray vendorModelsJsonArrayOfElement = elementJsonObject.remove("vendorModels").getAsJsonArray();
                    vendorModels = filterOutVendorModelsForElement(vendorModelSet, vendorModelsJsonArrayOfElement);
                }

                // Elements have no adapter, so this call maps the remaining fields by reflection.
                ElementImpl element = context.deserialize(elementJsonObject, ElementImpl.class);

                // Each model gets its owning element, and the element gets the models, so both
                // directions agree.
                for (SigModelImpl sigModel : sigModels) {
                    sigModel.setMeshElement(element);
                }
                element.getSigModelsImpl().addAll(sigModels);

                for (VendorModelImpl vendorModel : vendorModels) {
                    vendorModel.setMeshElement(element);
                }
                element.getVendorModelsImpl().addAll(vendorModels);

                elementMap.put(element.getDatabaseUuid().toString(), element);
            }

            JsonArray nodesArray = json.getAsJsonObject().getAsJsonArray("nodes");
            Set<NodeImpl> nodesSet = new HashSet<>();
            for (JsonElement nodeJsonElement : nodesArray) {

                JsonObject nodeJsonObject = nodeJsonElement.getAsJsonObject();

                // The default empty list gives a node with no stored elements an empty element
                // array.
                List<ElementImpl> elements = new ArrayList<>();
                if (nodeJsonObject.has("elements")) {
                    JsonArray elementJsonArrayOfNode = nodeJsonObject.remove("elements").getAsJsonArray();
                    elements = filterOutElementsForNode(elementMap, elementJsonArrayOfNode);
                }

                Set<GroupImpl> groups = new HashSet<>();
                if (nodeJsonObject.has("groups")) {
                    JsonArray groupsJsonArrayOfNode = nodeJsonObject.remove("groups").getAsJsonArray();
                    // Node groups are matched by the same UUID filter that the subnet stage uses
                    // for its groups.
                    groups = filterOutGroupsForSubnet(groupSet, groupsJsonArrayOfNode);
                }

                // This call goes through NodeDeserializer, which restores the device key and
                // repairs the settings.
                NodeImpl node = context.deserialize(nodeJsonElement, NodeImpl.class);

                // The node and its groups are linked in both directions, adding to any sets the
                // groups already hold.
                for (GroupImpl group : groups) {
                    group.getNodesImpl().add(node);
                    node.getGroupsImpl().add(group);
                }

                for (ElementImpl e : elements) {
                    e.setNode(node);
                }

                // The list becomes the node's element array in stored order. Each element already
                // points back to this node from the loop above.
                node.setElements(elements.toArray(new ElementImpl[0]));
                nodesSet.add(node);
            }

            JsonArray subnetsArray = json.getAsJsonObject().getAsJsonArray("subnets");
            Set<SubnetImpl> subnetsSet = new HashSet<>();
            for (JsonElement subnetJsonElement : subnetsArray) {

                JsonObject subnetJsonObject = subnetJsonElement.getAsJsonObject();

                Set<NodeImpl> nodes = new HashSet<>();
                if (subnetJsonObject.has("nodes")) {
                    JsonArray nodesJsonArrayOfSubnet = subnetJsonObject.remove("nodes").getAsJsonArray();
                    // The node set is looked up by UUID. Each matched node gains this subnet
                    // below, and the subnet's own node set is replaced as a whole by setNodes.
                    nodes = filterOutNodes(nodesSet, nodesJsonArrayOfSubnet);
                }

                Set<GroupImpl> groups = new HashSet<>();
                if (subnetJsonObject.has("groups")) {
                    JsonArray groupsJsonArrayOfSubnet = subnetJsonObject.remove("groups").getAsJsonArray();
                    groups = filterOutGroupsForSubnet(groupSet, groupsJsonArrayOfSubnet);
                }

                // This call goes through SubnetDeserializer, which restores the net key and the
                // security settings.
                SubnetImpl subnet = context.deserialize(subnetJsonObject, SubnetImpl.class);

                // Each group gets this subnet as its owner and is then added to the subnet through
                // addGroup.
                for (GroupImpl group : groups) {
                    group.setSubnet(subnet);
                }

                for (NodeImpl node : nodes) {
                    node.getSubnetsImpl().add(subnet);
                }

                for (GroupImpl group : groups) {
                    subnet.addGroup(group);
                }

                subnet.setNodes(nodes);
                subnetsSet.add(subnet);
            }

            // Networks come last because they refer to subnets and nodes that were built in the
            // stages above.
            JsonArray networksArray = json.getAsJsonObject().getAsJsonArray("networks");
            Set<NetworkImpl> networkSet = new HashSet<>();
            for (JsonElement networkElement : networksArray) {

                Set<SubnetImpl> subnets = new HashSet<>();
                if (networkElement.getAsJsonObject().has("subnets")) {
                    JsonArray subnetsOfNetwork = networkElement.getAsJsonObject().remove("subnets").getAsJsonArray();
                    subnets = filterOutSubnetsForNetwork(subnetsSet, subnetsOfNetwork);
                }

                Set<NodeImpl> nodes = new HashSet<>();
                if (networkElement.getAsJsonObject().has("nodes")) {
                    JsonArray nodesOfNetwork = networkElement.getAsJsonObject().remove("nodes").getAsJsonArray();
                    nodes = filterOutNodes(nodesSet, nodesOfNetwork);
                }

                // Subnet and node UUID arrays were removed above, so the network maps only its own
                // fields. Scenes come from its own JSON and get their back-reference below; their
                // stored node copies give way to the loaded nodes, which equal them by UUID.
                NetworkImpl network = context.deserialize(networkElement, NetworkImpl.class);

                // setSubnets and setNodes replace whatever the reflective mapping left in those
                // fields with the loaded instances.
                network.setSubnets(subnets);
                network.setNodes(nodes);

                for (SubnetImpl subnet : subnets) {
                    subnet.setNetwork(network);
                }

                // Each scene gets its network, and its stored nodes are swapped for the loaded
                // ones. For example, with network nodes {A, B, C} and a scene holding copies of B
                // and C, the retained set is the loaded B and C. A stored node that is not among
                // the network's nodes is dropped from the scene.
                for (SceneImpl scene : network.getScenesImpl()) {
                    scene.setNetwork(network);
                    Set<NodeImpl> sceneNodes = new HashSet<>(nodes);
                    sceneNodes.retainAll(scene.getNodesImpl());
                    scene.getNodesImpl().clear();
                    scene.getNodesImpl().addAll(sceneNodes);
                }

                networkSet.add(network);
            }

            // The result is built from the networks alone; the constructor receives no separate
            // sets of subnets, groups, nodes, elements or models.
            return new DatabaseStructure(networkSet);
        }

        /**
         * Returns the loaded vendor models whose UUID string appears in the array. UUIDs with no
         * match are skipped, and duplicates collapse into one. Each call scans the whole model set
         * once.
         */
        @NonNull
        private Set<VendorModelImpl> filterOutVendorModelsForElement(Set<VendorModelImpl> vendorModelSet, JsonArray vendorModelsOfElement) {
            Set<String> uuidsFromArray = new HashSet<>();
            for (JsonElement vendorModelUuid : vendorModelsOfElement) {
                uuidsFromArray.add(vendorModelUuid.getAsString());
            }
            Set<VendorModelImpl> vendorModels = new HashSet<>();
            for (VendorModelImpl vendorModel : vendorModelSet) {
                if (uuidsFromArray.contains(vendorModel.getDatabaseUuid().toString())) {
                    vendorModels.add(vendorModel);
                }
            }
            return vendorModels;
        }

        /**
         * Works like the vendor model filter: it collects the array's UUID strings into a set,
         * then keeps each loaded SIG model whose UUID is in it.
         */
        @NonNull
        private Set<SigModelImpl> filterOutSigModelsForElement(Set<SigModelImpl> sigModelSet, JsonArray sigModelsOfElement) {
            Set<String> uuidsFromArray = new HashSet<>();
            for (JsonElement sigModelUuid : sigModelsOfElement) {
                uuidsFromArray.add(sigModelUuid.getAsString());
            }
            Set<SigModelImpl> sigModels = new HashSet<>();
            for (SigModelImpl sigModel : sigModelSet) {
                if (uuidsFromArray.contains(sigModel.getDatabaseUuid().toString())) {
                    sigModels.add(sigModel);
                }
            }
            return sigModels;
        }

        /**
         * Unlike the set filters, this keeps the array's order and looks each UUID up in the map,
         * so the result has one entry per array item, in stored order.
         */
        @NonNull
        private List<ElementImpl> filterOutElementsForNode(Map<String, ElementImpl> elementMap, JsonArray elementsOfNode) {
            List<ElementImpl> elements = new ArrayList<>();
            for (JsonElement elementUuid : elementsOfNode) {
                elements.add(elementMap.get(elementUuid.getAsString()));
            }
            return elements;
        }

        /**
         * Matches loaded groups by UUID string. Both the subnet stage and the node stage use it
         * for their groups arrays.
         */
        @NonNull
        private Set<GroupImpl> filterOutGroupsForSubnet(Set<GroupImpl> groupsSet, JsonArray groupsOfSubnet) {
            Set<String> groupUuids = new HashSet<>();
            for (JsonElement groupUuid : groupsOfSubnet) {
                groupUuids.add(groupUuid.getAsString());
            }
            Set<GroupImpl> groups = new HashSet<>();
            for (GroupImpl g : groupsSet) {
                if (groupUuids.contains(g.getDatabaseUuid().toString())) {
                    groups.add(g);
                }
            }
            return groups;
        }

        /**
         * Matches loaded nodes by UUID string. Both the subnet stage and the network stage use it,
         * so one node instance can end up linked from several subnets and a network.
         */
        @NonNull
        private Set<NodeImpl> filterOutNodes(Set<NodeImpl> nodesSet, JsonArray jsonArray) {
            Set<String> nodeUuids = new HashSet<>();
            for (JsonElement uuid : jsonArray) {
                nodeUuids.add(uuid.getAsString());
            }
            Set<NodeImpl> nodes = new HashSet<>();
            for (NodeImpl n : nodesSet) {
                if (nodeUuids.contains(n.getDatabaseUuid().toString())) {
                    nodes.add(n);
                }
            }
            return nodes;
        }

        /**
         * Matches the loaded subnets by UUID string for one network. A subnet listed by no network
         * keeps a null network link, because setNetwork is called only from the network stage.
         */
        @NonNull
        private Set<SubnetImpl> filterOutSubnetsForNetwork(Set<SubnetImpl> subnetsSet, JsonArray subnetsOfNetwork) {
            Set<String> subnetUuids = new HashSet<>();
            for (JsonElement subnetUuid : subnetsOfNetwork) {
                subnetUuids.add(subnetUuid.getAsString());
            }
            Set<SubnetImpl> subnets = new HashSet<>();
            for (SubnetImpl s : subnetsSet) {
                if (subnetUuids.contains(s.getDatabaseUuid().toString())) {
                    subnets.add(s);
                }
            }
            return subnets;
        }

    }
}
