/*
 * Holds the process-wide mesh stack entry point. After createInstance, init() must run before any
 * network call: it opens the Database, builds the low-level Mesh with configured memory limits and
 * vendor models, loads stored data, starts the stack on the main thread, and then builds the
 * helpers that depend on them. Network operations delegate to NetworksControl, which shares the
 * same Database, and saveDatabase persists its networks. A single tracked proxy connection backs
 * openingConnectionsAllowed, getActiveConnections and isNodeConnected, while clearDatabase tears
 * the stack down and rebuilds it in place.
 */
package com.belrinor.bluetoothmesh.adk.internal;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.BuildConfig;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfigurationLimits;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.internal.adapters.DeviceAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.SequenceNumberAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.configuration.ProvisionerDCD;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDeviceHelperImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworksControl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.Database;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseKeystore;
import com.belrinor.bluetoothmesh.adk.internal.message_queue.MeshMessageQueue;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.UuidUtils;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.MemoryConfig;
import com.belrinor.bluetoothmesh.adk_low.Mesh;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BluetoothMeshImpl extends BluetoothMesh {

    private static final String TAG = BluetoothMeshImpl.class.getSimpleName();

    /**
     * Null until createInstance or setInstance runs; each later createInstance call replaces it
     * without initializing the new object.
     */
    private static BluetoothMeshImpl instance;

    private final Context context;
    private final BluetoothMeshConfiguration configuration;
    private final ProvisionerDCD provisionerDCD;
    /**
     * Assigned in init before initConnectableDeviceHelper runs, because that helper is constructed
     * with this adapter.
     */
    private StackUtilsAdapter stackUtilsAdapter;

    private Database database;
    private Mesh mesh;
    private ConnectableDeviceHelperImpl connectableDeviceHelper;
    private NetworksControl networksControl;
    /**
     * At most one connection is tracked; null means none is open, which is what
     * openingConnectionsAllowed tests.
     */
    private ProxyConnection activeProxyConnection;

    private BluetoothMeshImpl(Context context, BluetoothMeshConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        this.provisionerDCD = new ProvisionerDCD(configuration.getLocalVendorModels());
        Logger.d(TAG, "API VERSION: 2.10.1 BUILD NUMBER: " + BuildConfig.BUILD_NUMBER);
        Logger.d(TAG, "ADK VERSION: 2.3.3.0");
    }

    public static BluetoothMeshImpl createInstance(Context context, BluetoothMeshConfiguration configuration) {
        // Only constructs the object; the caller must still call init() before using networks, the
        // mesh or the connection helper.
        instance = new BluetoothMeshImpl(context, configuration);
        return instance;
    }

    public static BluetoothMeshImpl getInstance() {
        return instance;
    }

    public static void setInstance(BluetoothMeshImpl instance) {
        BluetoothMeshImpl.instance = instance;
    }

    /**
     * Order matters: the Database must exist before Mesh is built from its mesh database, and
     * stackUtilsAdapter must be set before the connection helper is created from it. A
     * DatabaseException from any step is rethrown as ApiException.
     */
    public void init() throws ApiException {
        try {
            initDatabase();
            initMesh();
            stackUtilsAdapter = new StackUtilsAdapter();
            connectableDeviceHelper = initConnectableDeviceHelper();
            networksControl = new NetworksControl(database);
        } catch (DatabaseException e) {
            throw new ApiException(e);
        }
    }

    void initDatabase() throws DatabaseException {
        database = new Database(context, new DatabaseKeystore());
        // Versions are loaded here, before initMesh calls migrateIfNeeded and loadDatabase on the
        // same object.
        database.loadVersions();
    }

    void initMesh() throws ApiException {
        // Requires database to be set, since the Mesh is built from its mesh database.
        mesh = new Mesh(database.getMeshDatabase(), new MeshMessageQueue());
        // Limits are written into the device config before vendor models are added and before
        // init_mesh starts the stack.
        setLimits(configuration.getLimits(), mesh.getDeviceConfig());
        if(provisionerDCD != null) {
            // The vendor model count passed alongside the DCD is the size of the configured local
            // vendor model list.
            mesh.add_vendor_models(provisionerDCD.getProvisionerDCD(), provisionerDCD.getLocalVendorModels().size());
        }
        database.migrateIfNeeded();
        try {
            database.loadDatabase();
        } catch (DatabaseException e) {
            throw new ApiException(e);
        }

        initAdapters();

        // The stack is started only after stored data has been loaded, and the call is routed
        // through the main-thread runner.
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                mesh.init_mesh();
            }
        });
    }

    private void initAdapters() {
        // Called only for its side effect of creating the IvIndexAdapter singleton; the returned
        // instance is discarded.
        IvIndexAdapter.getInstance();
    }

    /**
     * Node-related sizes, replay list size and segment counts are taken directly from the limits.
     * Net keys, app keys, app binds and provisioning sessions are capped at the lower of the stack
     * value and the limit, while the net cache only grows. For example, with a stack maximum of 7
     * net keys and 5 configured networks, max net keys becomes 5 and a net cache of 2 grows to 5;
     * with 10 networks, max net keys stays 7.
     */
    private void setLimits(BluetoothMeshConfigurationLimits limits, ProvisionerConfig provisionerConfig) {
        MemoryConfig memoryConfig = provisionerConfig.getMemoryConfig();
        memoryConfig.setProvisionerMaxDdbEntries(limits.getNodes());
        memoryConfig.setProvisionerMaxNodeNetKeys(limits.getNodeNetworks());
        // The node-groups limit is what sizes the per-node application key table.
        memoryConfig.setProvisionerMaxNodeAppKeys(limits.getNodeGroups());
        memoryConfig.setMaxNetKeys(Math.min(memoryConfig.getMaxNetKeys(), limits.getNetworks()));
        memoryConfig.setNetCacheSize(Math.max(memoryConfig.getNetCacheSize(), limits.getNetworks()));
        memoryConfig.setMaxAppKeys(Math.min(memoryConfig.getMaxAppKeys(), limits.getGroups()));
        memoryConfig.setMaxAppBinds(Math.min(memoryConfig.getMaxAppBinds(), limits.getGroups()));
        memoryConfig.setReplaySize(limits.getRplSize());
        memoryConfig.setMaxSendSegs(limits.getSegmentedMessagesSent());
        memoryConfig.setMaxRecvSegs(limits.getSegmentedMessagesReceived());
        memoryConfig.setMaxProvisionSessions(Math.min(memoryConfig.getMaxProvisionSessions(), limits.getProvisionSessions()));
    }

    ConnectableDeviceHelperImpl initConnectableDeviceHelper() {
        return new ConnectableDeviceHelperImpl(stackUtilsAdapter);
    }

    @Override
    public BluetoothMeshConfiguration getBluetoothMeshConfiguration() {
        return this.configuration;
    }

    @Override
    public ConnectableDeviceHelperImpl getConnectableDeviceHelper() {
        return this.connectableDeviceHelper;
    }

    @Override
    public Network createNetworkWithoutSubnet(String name) throws NetworkCreationException {
        // A fresh random UUID is generated for every call, so two networks with the same name are
        // still distinct.
        return networksControl.createNetwork(name, UuidUtils.getRandomUUID());
    }

    @Deprecated
    @Override
    public Network createNetwork(String name) throws NetworkCreationException {
        final UUID uuid = UuidUtils.getRandomUUID();
        // Unlike createNetworkWithoutSubnet, this path asks NetworksControl to create a subnet
        // along with the network.
        return networksControl.createNetworkWithSubnet(name, uuid);
    }

    @Deprecated
    @Override
    public Network createNetwork(String name, int unicastAddress, int ivIndex) throws NetworkCreationException {
        final UUID uuid = UuidUtils.getRandomUUID();
        return networksControl.createNetworkWithSubnet(name, uuid, unicastAddress, ivIndex);
    }

    @Override
    public void initializeNetwork(Network network, int unicastAddress, int ivIndex) throws NetworkInitializeException {
        networksControl.initializeNetwork(network, unicastAddress, ivIndex);
    }


    @Override
    public void removeNetwork(Network network) throws NetworkDeletionException {
        // The argument must be a NetworkImpl; any other Network implementation fails the cast with
        // a ClassCastException.
        networksControl.removeNetwork((NetworkImpl) network);
    }

    @Override
    public Network getNetwork(UUID uuid) {
        // Linear scan over the live set; returns null when nothing matches, including when uuid is
        // null.
        for (NetworkImpl network : networksControl.getNetworks()) {
            if (network.getUuid().equals(uuid)) return network;
        }
        return null;
    }

    @Override
    public Set<Network> getNetworks() {
        // Read-only view over the live set, so callers see later additions and removals but cannot
        // change it.
        return Collections.unmodifiableSet(networksControl.getNetworks());
    }

    public Set<NetworkImpl> getNetworksImpl() {
        // Returns the internal set itself, which callers can modify.
        return networksControl.getNetworks();
    }

    /**
     * Saves all networks to the database and updates their timestamps.
     *
     * @throws DatabaseException thrown when there was error connected with database
     */
    public void saveDatabase() throws DatabaseException {
        Logger.d(TAG, "saveDatabase");
        database.saveDatabase(getNetworksImpl());
        for (NetworkImpl network : getNetworksImpl()) {
            // Timestamps change only after the write returns; if saveDatabase throws, no network
            // timestamp is touched.
            network.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Saving database without throwing an exception.
     */
    public void saveDatabaseNoException() {
        try {
            saveDatabase();
        } catch (DatabaseException e) {
            // Failures are only printed; callers get no signal that the save failed.
            e.printStackTrace();
        }
    }

    @Override
    public void clearDatabase() {
        // Deinitializes the stack, wipes storage, then rebuilds through initMesh, which reloads
        // the now-empty database and runs init_mesh again. The model clients are re-initialized
        // afterwards so they attach to the restarted stack. An ApiException at any step is logged
        // and stops the remaining steps.
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "clearDatabase");
                try {
                    mesh.deinit_mesh();
                    database.clearDatabase();
                    initMesh();
                    GenericAdapter.getInstance().initGenericClient();
                    SensorAdapter.getInstance().initSensorClient();
                    LightControlAdapter.getInstance().initLightControlClient();
                    SceneAdapter.getInstance().initSceneClient();
                    DeviceAdapter.getInstance().initDeviceClient();
                } catch (ApiException e) {
                    Logger.e(TAG, "clearDatabase: error=" + e);
                }
            }
        });
    }

    public Mesh getMesh() {
        return mesh;
    }

    /**
     * Maps each active connection's device back to a node through the helper and compares it with
     * the given node; with no active connection the result is false.
     */
    public boolean isNodeConnected(NodeImpl node) {
        Logger.v(TAG, "isNodeConnected");
        ConnectableDeviceHelperImpl connectableDeviceHelper = getConnectableDeviceHelper();
        Set<ProxyConnection> connections = getActiveConnections();
        for (ProxyConnection connection : connections) {
            ConnectableDevice connectableDevice = connection.getConnectableDevice();
            NodeImpl connectorNode = connectableDeviceHelper.findNode(connectableDevice);
            if (connectorNode != null && connectorNode.equals(node)) return true;
        }
        return false;
    }

    public void addActiveMeshConnection(ProxyConnection connection) {
        Logger.v(TAG, "addActiveMeshConnection: " + connection);
        // Overwrites any connection already held without consulting openingConnectionsAllowed.
        activeProxyConnection = connection;
    }

    public void removeActiveMeshConnection(ProxyConnection connection) {
        Logger.v(TAG, "removeActiveMeshConnection: " + connection);
        // Clears the tracked connection whatever connection is passed, even one that is not the
        // current one.
        activeProxyConnection = null;
    }

    /**
     * Checks if opening of new connection is allowed.
     * At the moment only one connection is allowed at a time.
     *
     * @return true if opening connection is allowed, otherwise false
     */
    public boolean openingConnectionsAllowed() {
        return activeProxyConnection == null;
    }

    public Set<ProxyConnection> getActiveConnections() {
        // Returns a new empty set when nothing is connected, otherwise an immutable one-element
        // set.
        return activeProxyConnection == null ? new HashSet<ProxyConnection>() : Collections.singleton(activeProxyConnection);
    }

    @Override
    public int getSequenceNumber() throws BluetoothMeshException {
        try {
            // Each call uses a fresh adapter, and an ApiException is rethrown as
            // BluetoothMeshException.
            return getSequenceNumberAdapter().get();
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    @Override
    public void setSequenceNumber(int sequenceNumber) throws BluetoothMeshException {
        try {
            getSequenceNumberAdapter().set(sequenceNumber);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    @Override
    public int getSequenceNumberWrapCount() {
        // No wrapping is needed here because getWrapCount throws no checked ApiException.
        return getSequenceNumberAdapter().getWrapCount();
    }

    @VisibleForTesting
    SequenceNumberAdapter getSequenceNumberAdapter() {
        // Builds a new adapter on every call; tests can override this method to supply a
        // substitute.
        return new SequenceNumberAdapter();
    }

    @VisibleForTesting
    MainThreadRunner getMainThreadRunner() {
        // Builds a new runner on every call; tests can override this method to control main-thread
        // execution.
        return new MainThreadRunner();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    void setDatabase(Database database) {
        this.database = database;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setMesh(Mesh mesh) {
        // Replaces the stack object directly; init_mesh is not called on the new one.
        this.mesh = mesh;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    void setNetworksControl(NetworksControl networksControl) {
        // Replaces the network controller without binding it to the current database.
        this.networksControl = networksControl;
    }
}
