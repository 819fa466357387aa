/*
 * Entry object for the low-level mesh layer. It owns one shared Pool, Proxy, Provisioner, Stack,
 * ConfigurationClient and VendorClient, and each create method builds a new client around its
 * callback. Setup follows a fixed order: construct with the storage and message queue callbacks,
 * optionally call setDeviceConfig, then call add_vendor_models to build the composition bytes.
 * After that, init_mesh loads the native library, hands those bytes over, prepares the pools and
 * proxies and starts the provisioner. deinit_mesh later shuts down the proxy client and the
 * provisioner through the handle that init_mesh saved.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class Mesh {

    /**
     * Built once when the class loads; Provisioner and the callback bridges log under this tag
     * too.
     */
    public static final String TAG = String.format("BTMeshLow(%s)", "2.3.3.0");
    /**
     * Used by init_mesh as the pool size of the bgbuf pool.
     */
    private static final int UINT16_MAX = 0xffff;

    private final MessageQueueCallbackNative messageQueueCallbackNative;
    private final StorageCallbackNative storageCallbackNative;

    private final Pool pool = new Pool();
    private final Proxy proxy = new Proxy();
    private final Provisioner provisioner = new Provisioner();
    private final Stack stack = new Stack();
    private final ConfigurationClient configurationClient = new ConfigurationClient();
    private final VendorClient vendorClient = new VendorClient();

    /**
     * Read by createMeshDCD for the replay size and by init_mesh for provisioner setup. A
     * replacement given through setDeviceConfig must therefore come before add_vendor_models to
     * affect both.
     */
    private ProvisionerConfig deviceConfig = new ProvisionerConfig();
    /**
     * Handle returned by provisioner init and handed back on deinit; it stays 0 until init_mesh
     * succeeds.
     */
    private int node_handle;
    /**
     * Null until add_vendor_models runs; init_mesh passes it on as it is.
     */
    private byte[] meshDCD;

    /**
     * The message queue bridge stores its callback in a static field, so building another Mesh
     * replaces the callback that every static bridge method uses.
     */
    public Mesh(StorageCallback storageCallback, MessageQueueCallback messageQueueCallback) {
        storageCallbackNative = new StorageCallbackNative(storageCallback);
        messageQueueCallbackNative = new MessageQueueCallbackNative(messageQueueCallback);

        Log.d(TAG, "API VERSION: 2.10.1 BUILD NUMBER: " + BuildConfig.BUILD_NUMBER);
    }

    /**
     * size is written into the base bytes as the vendor model count; it is not a byte length.
     * vendorDCD is appended after the base bytes unchanged, and for size 2 the count slot holds 3.
     * A null or empty vendorDCD ignores size and builds the base with a count of 0, which is
     * stored as 1.
     */
    public void add_vendor_models(byte[] vendorDCD, int size) {
        if (vendorDCD == null || vendorDCD.length == 0) {
            meshDCD = createMeshDCD(0);
            return;
        }

        meshDCD = createMeshDCD(size);

        // Arrays have a fixed size, so the base and vendor bytes are copied into a new array of
        // their combined length.
        byte[] tmp = new byte[meshDCD.length + vendorDCD.length];
        System.arraycopy(meshDCD, 0, tmp, 0, meshDCD.length);
        System.arraycopy(vendorDCD, 0, tmp, meshDCD.length, vendorDCD.length);
        meshDCD = tmp;
    }

    /**
     * Runs after add_vendor_models, because the first native call receives meshDCD.
     */
    public void init_mesh() throws ApiException {
        // Has to come before every native call below, or those calls fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("ble_mesh_lib");
        MeshNative.init_mesh_dcd(meshDCD);

        // The pool system is sized from its own maximum object count. The bgbuf pool is then set
        // up with the native buffer size, a pool size of 0xffff and a last flag of 0, and only
        // after that does bgbuf_init run.
        int pool_count = pool.bg_pool_object_max();
        pool.bg_pool_init(pool_count);

        int bg_pool_bgbuf_size = pool.bg_pool_bgbuf_sz();
        pool.bg_pool_init_pool(pool.bg_pool_object_bgbuf(), bg_pool_bgbuf_size, UINT16_MAX, 0);
        pool.bgbuf_init();

        proxy.mesh_proxy_gatt_client_init();
        proxy.mesh_proxy_gatt_server_init();
        // The returned handle is kept so that deinit_mesh can pass it back.
        node_handle = provisioner.mesh_provisioner_init(getDeviceConfig());
    }

    /**
     * Uses the node_handle saved by init_mesh; before init_mesh it passes 0.
     */
    public void deinit_mesh() throws ApiException {
        proxy.mesh_proxy_gatt_client_deinit();
        provisioner.mesh_provisioner_deinit(node_handle);
    }

    /**
     * Getters return the same instance on every call, while each create method builds a new object
     * around the given callback.
     */
    public Pool getPool() {
        return pool;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public Stack getStack() {
        return stack;
    }

    public Provisioner getProvisioner() {
        return provisioner;
    }

    public ConfigurationClient getConfigurationClient() {
        return configurationClient;
    }

    public ConfigurationServer createConfigurationServer(ConfigurationServerCallback configurationServerCallback) {
        return new ConfigurationServer(configurationServerCallback);
    }

    public VendorClient getVendorClient() {
        return vendorClient;
    }

    public DeviceProvisioner createDeviceProvisioner(DeviceProvisionerCallback callback) {
        return new DeviceProvisioner(callback);
    }

    public KeyRefresh createKeyRefresh(KeyRefreshCallback callback) {
        return new KeyRefresh(callback);
    }

    public Connection createConnection(ConnectionCallback callback) {
        return new Connection(callback);
    }

    public Generic createGeneric(GenericCallback genericCallback) {
        return new Generic(genericCallback);
    }

    public SensorClient createSensorClient(SensorCallback sensorCallback) {
        return new SensorClient(sensorCallback);
    }

    public TimeClient createTimeClient(TimeCallback timeCallback) {
        return new TimeClient(timeCallback);
    }

    private ProvisionerConfig initDeviceConfig() {
        MemoryConfig memoryConfig = new MemoryConfig();
        memoryConfig.setPstoreWriteIntervalElemSeq(1);
        memoryConfig.setMaxElements(255);
        memoryConfig.setMaxModels(255);
        memoryConfig.setMaxAppBinds(255);
        memoryConfig.setMaxSubscriptions(255);
        memoryConfig.setMaxNetKeys(16);
        memoryConfig.setMaxAppKeys(255);
        memoryConfig.setMaxDevKeys(255);
        memoryConfig.setNetCacheSize(16);
        memoryConfig.setReplaySize(255);
        memoryConfig.setMaxFriendships(0);
        memoryConfig.setMaxFoundationModelCommands(4);
        memoryConfig.setMaxSendSegs(4);
        memoryConfig.setMaxRecvSegs(4);
        memoryConfig.setMaxVirtualAddresses(4);
        memoryConfig.setMaxProvisionSessions(2);
        memoryConfig.setMaxProvisionBearers(2);
        memoryConfig.setMaxGattConnections(3);
        memoryConfig.setGattTxqueueSize(4);
        memoryConfig.setProvisionerMaxDdbEntries(255);
        memoryConfig.setProvisionerMaxNodeNetKeys(255);
        memoryConfig.setProvisionerMaxNodeAppKeys(255);

        ProvisionerConfig provisionerConfig = new ProvisionerConfig();
        provisionerConfig.setNetConfig(null);
        provisionerConfig.setSarConfig(null);
        provisionerConfig.setMemoryConfig(memoryConfig);
        provisionerConfig.setpUuid(new byte[16]);
        provisionerConfig.setFlags(-90);
        provisionerConfig.setOobLocation(0x1);
        provisionerConfig.setOobAuthOutputSize(0x4C);
        provisionerConfig.setOobAuthInputActions(0x61);
        provisionerConfig.setOobAuthInputSize(0x3C);

        return provisionerConfig;
    }

    public LightControlClient createLightControlClient(LightControlCallback lightControlCallback) {
        return new LightControlClient(lightControlCallback);
    }

    public SchedulerClient createSchedulerClient(SchedulerCallback schedulerCallback) {
        return new SchedulerClient(schedulerCallback);
    }

    public SceneClient createSceneClient(SceneCallback sceneCallback) {
        return new SceneClient(sceneCallback);
    }

    public DeviceClient createDeviceClient(DeviceCallback deviceCallback) {
        return new DeviceClient(deviceCallback);
    }

    public ProvisionerConfig getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(ProvisionerConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    // Builds the fixed composition data, with the replay size and the vendor model count filled in
    private byte[] createMeshDCD(int vendorModelsCount) {
        // The replay size is split little-endian over two bytes: 255 gives 0xff, 0x00 and 300
        // gives 0x2c, 0x01.
        int crpl = deviceConfig.getMemoryConfig().getReplaySize();

        return new byte[]{(byte)0xff, 0x02, (byte)0xb0, (byte)0xf0, 0x34, 0x12, (byte)crpl, (byte)(crpl >> 8),
                1, 0,
                0x00,
                0x00,
                0x15,
                (byte)(vendorModelsCount + 1), 0,

                0x00,
                0x01, 0x00,
                0x02, 0x00,
                0x03, 0x00,

                0x01, 0x10, 0x03, 0x10, 0x05, 0x10, 0x08, 0x10, 0x0b, 0x10, 0x0d, 0x10, 0x10, 0x10, 0x15, 0x10,
                0x02, 0x11, 0x02, 0x12, 0x05, 0x12, 0x08, 0x12, 0x02, 0x13, 0x05, 0x13, 0x09, 0x13, 0x0e, 0x13,
                0x11, 0x13,

                (byte)0xff, 0x02, (byte)0xcd, (byte)0xab};
    }
}
