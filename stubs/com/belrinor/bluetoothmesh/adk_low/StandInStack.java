/*
 * Stand-in for the state of the native mesh stack ble_mesh_lib: keys by type and index, device
 * database, local node (address, IV index, sequence numbers, local models with their bindings and
 * subscriptions), virtual addresses, stack timers and the simulated nodes it reaches. The Shadow*Native
 * classes of this package work on it. Every change is saved through StorageCallbackNative (keys in
 * keystorage slot 0, the rest in pstore handle PSTORE_HANDLE) and the state is rebuilt from storage
 * only, in mesh_provisioner_init. Its static state belongs to one app: a new app (each Robolectric
 * test) starts with no simulated nodes and an empty StandInGatt.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Keeps the whole stack state in one static State record, which Gson writes as a single pstore
 * blob, while the key bytes are transient there and go to keystorage one key type at a time, to be
 * joined again by key index when load runs. Each mutator changes state and then calls save, and
 * key changes also call saveKeys, so storage always follows memory. Stack timers map the id from
 * the message queue to a Runnable that deliver runs once, and every callback into Java is posted
 * to the main looper. setCompositionData has to come before init, because init sizes the
 * per-element sequence arrays from elementCount. deinit empties the memory state without touching
 * storage.
 */
public final class StandInStack {
    private static final String TAG = "StandInStack";

    /**
     * The stand-in's own pstore handle (the database migration rewrites 0, 2, 4, 12, 15, 16, 17).
     */
    public static final int PSTORE_HANDLE = 100;
    static final int KEY_SLOT = 0;
    static final int KEY_LENGTH = 16;

    /**
     * Key types as Stack.MESH_CRYPTO_KEY_TYPE.ordinal().
     */
    public static final int NET = 0, APP = 1, DEV = 2;
    public static final int SIG_VENDOR_ID = 0xFFFF;

    /**
     * Error codes, the only number in an ApiException message (see error).
     */
    public static final int ERR_INVALID_PARAM = 0x0180;
    public static final int ERR_WRONG_STATE = 0x0182;
    public static final int ERR_NO_RESOURCES = 0x0183;
    public static final int ERR_NOT_FOUND = 0x0185;
    public static final int ERR_ALREADY_EXISTS = 0x0186;
    public static final int ERR_TIMEOUT = 0x0187;

    /**
     * Least time in the IV update state outside test mode (96 hours).
     */
    static final int IV_UPDATE_MIN_MS = 96 * 60 * 60 * 1000;

    static final class Key {
        int index;
        /** APP: index of the bound net key. */
        int netIndex;
        /** NET: key refresh phase. */
        int krPhase;
        /** Key bytes live in keystorage, not in the pstore blob. */
        transient byte[] current;
        transient byte[] previous;

        Key(int index) {
            this.index = index;
        }
    }

    public static final class DdbEntry {
        public final byte[] uuid;
        public final int address;
        public final int elements;
        public final int devKeyIndex;
        public final int netKeyIndex;

        DdbEntry(byte[] uuid, int address, int elements, int devKeyIndex, int netKeyIndex) {
            this.uuid = uuid;
            this.address = address;
            this.elements = elements;
            this.devKeyIndex = devKeyIndex;
            this.netKeyIndex = netKeyIndex;
        }

        public boolean contains(int addr) {
            return addr >= address && addr < address + elements;
        }
    }

    static final class VirtualAddress {
        byte[] label;
        int refs;
    }

    /**
     * Everything saved in the pstore blob (Gson).
     */
    private static final class State {
        int localAddress;
        int ivIndex;
        boolean ivUpdate;
        int[] seq = new int[0];
        int[] seqWrap = new int[0];
        TreeMap<Integer, Key> netKeys = new TreeMap<>();
        TreeMap<Integer, Key> appKeys = new TreeMap<>();
        TreeMap<Integer, Key> devKeys = new TreeMap<>();
        ArrayList<DdbEntry> ddb = new ArrayList<>();
        TreeMap<String, TreeSet<Integer>> bindings = new TreeMap<>();
        TreeMap<String, TreeSet<Integer>> subscriptions = new TreeMap<>();
        ArrayList<VirtualAddress> virtualAddresses = new ArrayList<>();
        int ttl = 5;
        int lpnTimeout = 10000;
        HeartbeatSubscribeResult heartbeatSubscription = new HeartbeatSubscribeResult();
    }

    /**
     * A running key refresh of one net key (not saved).
     */
    static final class KeyRefreshProcedure {
        int netKeyIndex;
        int[] appKeyIndexes;
        int timeoutMs;
        int phase;
        boolean suspended;
        Integer timer;
    }

    private static final Gson GSON = new Gson();

    private static State state = new State();
    private static ProvisionerConfig config = new ProvisionerConfig();
    private static int handle;
    private static int handleCounter;
    private static byte[] localDcd;
    private static List<Model> localModels = new ArrayList<>();
    private static int elementCount;
    public static boolean recoveryMode;
    public static boolean testMode;
    private static Integer ivTimer;
    private static int timerSerial;
    private static final Map<Integer, Runnable> timers = new HashMap<>();
    static final Map<Integer, KeyRefreshProcedure> keyRefreshes = new HashMap<>();
    static final Map<Integer, Set<String>> keyRefreshBlacklist = new HashMap<>();
    private static final List<StandInNode> nodes = new ArrayList<>();
    private static Application app;

    private StandInStack() {
    }

    /**
     * The first use in a new app drops what the app before left.
     */
    private static void newAppStartsEmpty() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            nodes.clear();
            StandInGatt.reset();
        }
    }

    //--- callbacks, timers, errors

    /**
     * Runs a callback into Java later on the main looper, as the real stack does.
     */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Stack timer through MessageQueueCallbackNative; returns the queue's id (0 is a valid id).
     */
    public static int schedule(int delayMs, Runnable action) {
        timerSerial++;
        int id = MessageQueueCallbackNative.mesh_platform_message_schedule(timerSerial, timerSerial, delayMs);
        timers.put(id, action);
        return id;
    }

    public static void cancel(Integer id) {
        if (id != null && timers.remove(id) != null) {
            MessageQueueCallbackNative.mesh_platform_message_cancel(id);
        }
    }

    static void deliver(int id) {
        Runnable action = timers.remove(id);
        if (action != null) {
            action.run();
        }
    }

    /**
     * Synchronous rejection. text must hold no digit: ApiException joins all digits into the code.
     */
    public static ApiException error(String text, int code) {
        return new ApiException(text + ", error " + code);
    }

    //--- lifecycle

    /**
     * Builds the local model table from the composition data (10-byte header, then per element
     * loc(2) NumS NumV, SIG ids, vendor company and model ids, all little endian). Models already
     * known keep their instance.
     */
    static void setCompositionData(byte[] dcd) throws ApiException {
        newAppStartsEmpty();
        if (dcd == null || dcd.length < 10) {
            throw error("composition data too short", ERR_INVALID_PARAM);
        }
        List<Model> models = new ArrayList<>();
        int pos = 10;
        int elem = 0;
        while (pos < dcd.length) {
            if (pos + 4 > dcd.length) {
                throw error("composition data element truncated", ERR_INVALID_PARAM);
            }
            int numS = dcd[pos + 2] & 0xFF;
            int numV = dcd[pos + 3] & 0xFF;
            pos += 4;
            if (pos + numS * 2 + numV * 4 > dcd.length) {
                throw error("composition data model list truncated", ERR_INVALID_PARAM);
            }
            for (int i = 0; i < numS; i++, pos += 2) {
                models.add(model(elem, SIG_VENDOR_ID, u16(dcd, pos)));
            }
            for (int i = 0; i < numV; i++, pos += 4) {
                models.add(model(elem, u16(dcd, pos), u16(dcd, pos + 2)));
            }
            elem++;
        }
        localDcd = dcd.clone();
        localModels = models;
        elementCount = elem;
        resetVolatile();
    }

    private static Model model(int elem, int vendorId, int modelId) {
        for (Model m : localModels) {
            if (m.getElem() == elem && m.getVendorId() == vendorId && m.getModelId() == modelId) {
                return m;
            }
        }
        return new Model(elem, vendorId, modelId);
    }

    static int init(ProvisionerConfig provisionerConfig) {
        config = provisionerConfig;
        load();
        state.seq = Arrays.copyOf(state.seq, elementCount);
        state.seqWrap = Arrays.copyOf(state.seqWrap, elementCount);
        handle = ++handleCounter;
        return handle;
    }

    static void deinit(int h) throws ApiException {
        if (handle == 0 || h != handle) {
            throw error("unknown provisioner handle", ERR_INVALID_PARAM);
        }
        handle = 0;
        state = new State();
        resetVolatile();
    }

    private static void resetVolatile() {
        for (Integer id : new ArrayList<>(timers.keySet())) {
            cancel(id);
        }
        ivTimer = null;
        keyRefreshes.clear();
        keyRefreshBlacklist.clear();
        recoveryMode = false;
        testMode = false;
        ShadowVendorNative.reset();
    }

    //--- persistence

    private static void load() {
        StorageCallbackNative.mesh_platform_pstore_init();
        StorageCallbackNative.mesh_platform_keystorage_init();
        State loaded = new State();
        if (StorageCallbackNative.mesh_platform_pstore_handle_exists(PSTORE_HANDLE) != 0) {
            try {
                byte[] blob = StorageCallbackNative.mesh_platform_pstore_read(PSTORE_HANDLE, 0);
                loaded = GSON.fromJson(new String(blob, StandardCharsets.UTF_8), State.class);
            } catch (HandleDoesNotExistException e) {
                Log.e(TAG, "load: no state", e);
            }
        }
        for (int type = NET; type <= DEV; type++) {
            TreeMap<Integer, Key> saved = keys(loaded, type);
            TreeMap<Integer, Key> joined = new TreeMap<>();
            for (SecureKey secureKey : StorageCallbackNative.mesh_platform_keystorage_load(KEY_SLOT, type)) {
                Key key = saved.containsKey(secureKey.getIndex()) ? saved.get(secureKey.getIndex()) : new Key(secureKey.getIndex());
                byte[] data = secureKey.getData();
                key.current = Arrays.copyOf(data, KEY_LENGTH);
                key.previous = data.length > KEY_LENGTH ? Arrays.copyOfRange(data, KEY_LENGTH, 2 * KEY_LENGTH) : null;
                joined.put(key.index, key);
            }
            saved.clear();
            saved.putAll(joined);
        }
        state = loaded;
    }

    static void save() {
        byte[] blob = GSON.toJson(state).getBytes(StandardCharsets.UTF_8);
        try {
            if (StorageCallbackNative.mesh_platform_pstore_handle_exists(PSTORE_HANDLE) == 0) {
                StorageCallbackNative.mesh_platform_pstore_allocate(PSTORE_HANDLE, 1, blob.length, 0);
            } else if (StorageCallbackNative.mesh_platform_pstore_elem_size(PSTORE_HANDLE) != blob.length) {
                StorageCallbackNative.mesh_platform_pstore_reallocate(PSTORE_HANDLE, 1, blob.length, 0);
            }
            StorageCallbackNative.mesh_platform_pstore_write(PSTORE_HANDLE, 0, blob);
        } catch (HandleAlreadyExistException | HandleDoesNotExistException e) {
            Log.e(TAG, "save failed", e);
        }
    }

    static void saveKeys(int type) {
        List<SecureKey> secureKeys = new ArrayList<>();
        for (Key key : keys(state, type).values()) {
            byte[] data = key.current;
            if (key.previous != null) {
                data = Arrays.copyOf(key.current, 2 * KEY_LENGTH);
                System.arraycopy(key.previous, 0, data, KEY_LENGTH, KEY_LENGTH);
            }
            secureKeys.add(new SecureKey(key.index, data));
        }
        StorageCallbackNative.mesh_platform_keystorage_save(KEY_SLOT, type, secureKeys.toArray(new SecureKey[0]));
    }

    //--- keys

    private static TreeMap<Integer, Key> keys(State s, int type) {
        return type == NET ? s.netKeys : type == APP ? s.appKeys : s.devKeys;
    }

    static TreeMap<Integer, Key> keys(int type) throws ApiException {
        if (type < NET || type > DEV) {
            throw error("unknown key type", ERR_INVALID_PARAM);
        }
        return keys(state, type);
    }

    static Key key(int type, int index) throws ApiException {
        Key key = keys(type).get(index);
        if (key == null) {
            throw error("no such key", ERR_NOT_FOUND);
        }
        return key;
    }

    /**
     * The stored key, or null.
     */
    static Key findKey(int type, int index) {
        return type >= NET && type <= DEV ? keys(state, type).get(index) : null;
    }

    public static byte[] currentKey(int type, int index) {
        Key key = findKey(type, index);
        return key == null ? null : key.current.clone();
    }

    public static byte[] previousKey(int type, int index) {
        Key key = findKey(type, index);
        return key == null || key.previous == null ? null : key.previous.clone();
    }

    /**
     * Net key index an app key is bound to, -1 if the app key does not exist.
     */
    public static int boundNetKey(int appKeyIndex) {
        Key key = state.appKeys.get(appKeyIndex);
        return key == null ? -1 : key.netIndex;
    }

    public static Set<Integer> keyIndexes(int type) {
        return Collections.unmodifiableSet(new TreeSet<>(keys(state, type).keySet()));
    }

    static Key addKey(int type, int index, byte[] current, byte[] previous, int netIndex, int krPhase) throws ApiException {
        TreeMap<Integer, Key> keys = keys(type);
        if (index < 0 || index > 0xFFF) {
            throw error("key index out of range", ERR_INVALID_PARAM);
        }
        if (current == null || current.length != KEY_LENGTH || (previous != null && previous.length != KEY_LENGTH)) {
            throw error("key must have sixteen bytes", ERR_INVALID_PARAM);
        }
        if (keys.containsKey(index)) {
            throw error("key index taken", ERR_ALREADY_EXISTS);
        }
        int max = type == NET ? config.getMemoryConfig().getMaxNetKeys()
                : type == APP ? config.getMemoryConfig().getMaxAppKeys() : Integer.MAX_VALUE;
        if (keys.size() >= max) {
            throw error("key table full", ERR_NO_RESOURCES);
        }
        Key key = new Key(index);
        key.current = current.clone();
        key.previous = previous == null ? null : previous.clone();
        key.netIndex = netIndex;
        key.krPhase = krPhase;
        keys.put(index, key);
        saveKeys(type);
        save();
        return key;
    }

    static int freeKeyIndex(int type) throws ApiException {
        int index = 0;
        while (keys(type).containsKey(index)) {
            index++;
        }
        return index;
    }

    static void deleteKey(int type, int index) throws ApiException {
        key(type, index);
        keys(type).remove(index);
        if (type == APP) {
            for (TreeSet<Integer> bound : state.bindings.values()) {
                bound.remove(index);
            }
        }
        saveKeys(type);
        save();
    }

    //--- device database

    public static List<DdbEntry> ddbEntries() {
        return Collections.unmodifiableList(new ArrayList<>(state.ddb));
    }

    public static DdbEntry ddbByUuid(byte[] uuid) {
        for (DdbEntry entry : state.ddb) {
            if (Arrays.equals(entry.uuid, uuid)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The entry whose address range holds addr, or null.
     */
    public static DdbEntry ddbByAddress(int addr) {
        for (DdbEntry entry : state.ddb) {
            if (entry.contains(addr)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Adds a device with its device key (stored at the next free DEV index).
     */
    public static DdbEntry ddbAdd(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elements) throws ApiException {
        if (uuid == null || uuid.length != 16 || elements < 1 || address < 1 || address + elements - 1 > 0x7FFF) {
            throw error("invalid device entry", ERR_INVALID_PARAM);
        }
        key(NET, netKeyIndex);
        if (ddbByUuid(uuid) != null || !isAddressRangeFree(address, elements)) {
            throw error("device or address already in the database", ERR_ALREADY_EXISTS);
        }
        Key devKeyEntry = addKey(DEV, freeKeyIndex(DEV), devKey, null, netKeyIndex, 0);
        DdbEntry entry = new DdbEntry(uuid.clone(), address, elements, devKeyEntry.index, netKeyIndex);
        state.ddb.add(entry);
        save();
        return entry;
    }

    public static void ddbDelete(byte[] uuid) throws ApiException {
        DdbEntry entry = ddbByUuid(uuid);
        if (entry == null) {
            throw error("unknown device", ERR_NOT_FOUND);
        }
        state.ddb.remove(entry);
        if (keys(DEV).remove(entry.devKeyIndex) != null) {
            saveKeys(DEV);
        }
        save();
    }

    /**
     * Lowest unicast address with room for elements, beside the local node and the database; 0 if none.
     */
    public static int nextFreeAddress(int elements) {
        for (int address = 1; address + elements - 1 <= 0x7FFF; address++) {
            if (isAddressRangeFree(address, elements)) {
                return address;
            }
        }
        return 0;
    }

    private static boolean isAddressRangeFree(int address, int elements) {
        int end = address + elements;
        if (state.localAddress != 0 && address < state.localAddress + elementCount && state.localAddress < end) {
            return false;
        }
        for (DdbEntry entry : state.ddb) {
            if (address < entry.address + entry.elements && entry.address < end) {
                return false;
            }
        }
        return true;
    }

    //--- local node

    public static int localAddress() {
        return state.localAddress;
    }

    static void initializeNetwork(int address, int ivIndex) throws ApiException {
        if (address < 1 || address + elementCount - 1 > 0x7FFF) {
            throw error("local address not unicast", ERR_INVALID_PARAM);
        }
        state.localAddress = address;
        state.ivIndex = ivIndex;
        save();
    }

    /**
     * The composition data init_mesh handed to the stack.
     */
    public static byte[] localCompositionData() {
        return localDcd == null ? null : localDcd.clone();
    }

    public static List<Model> localModels() {
        return Collections.unmodifiableList(localModels);
    }

    static Model findModel(int elem, int vendorId, int modelId) throws ApiException {
        for (Model m : localModels) {
            if (m.getElem() == elem && m.getVendorId() == vendorId && m.getModelId() == modelId) {
                return m;
            }
        }
        throw error("no such local model", ERR_NOT_FOUND);
    }

    static int indexOfModel(Model model) {
        for (int i = 0; i < localModels.size(); i++) {
            if (localModels.get(i) == model) {
                return i;
            }
        }
        return -1;
    }

    private static String modelKey(Model model) throws ApiException {
        if (indexOfModel(model) < 0) {
            throw error("not a local model", ERR_INVALID_PARAM);
        }
        return model.getElem() + ":" + model.getVendorId() + ":" + model.getModelId();
    }

    private static TreeSet<Integer> modelSet(TreeMap<String, TreeSet<Integer>> map, Model model) throws ApiException {
        String key = modelKey(model);
        if (!map.containsKey(key)) {
            map.put(key, new TreeSet<Integer>());
        }
        return map.get(key);
    }

    public static Set<Integer> localBindings(Model model) {
        try {
            return Collections.unmodifiableSet(new TreeSet<>(modelSet(state.bindings, model)));
        } catch (ApiException e) {
            return Collections.emptySet();
        }
    }

    public static Set<Integer> localSubscriptions(Model model) {
        try {
            return Collections.unmodifiableSet(new TreeSet<>(modelSet(state.subscriptions, model)));
        } catch (ApiException e) {
            return Collections.emptySet();
        }
    }

    static void bind(Model model, int appKeyIndex, boolean add) throws ApiException {
        TreeSet<Integer> bound = modelSet(state.bindings, model);
        if (add) {
            key(APP, appKeyIndex);
            bound.add(appKeyIndex);
        } else {
            bound.remove(appKeyIndex);
        }
        save();
    }

    /**
     * With a label the address is its virtual address, and the label is counted in the table.
     */
    static void subscribe(Model model, int addr, byte[] label, boolean add) throws ApiException {
        TreeSet<Integer> subscribed = modelSet(state.subscriptions, model);
        if (label != null) {
            addr = virtualAddressHash(label);
        } else if (addr == 0) {
            throw error("unassigned address", ERR_INVALID_PARAM);
        }
        if (add && subscribed.add(addr) && label != null) {
            virtualAdd(label);
        } else if (!add && subscribed.remove(addr) && label != null) {
            virtualRef(virtualFind(label), -1);
        }
        save();
    }

    //--- virtual addresses

    /**
     * Plain rule in place of the mesh hash: 0x8000 | 14 bits of the label's hash code.
     */
    public static int virtualAddressHash(byte[] label) throws ApiException {
        if (label == null || label.length != 16) {
            throw error("label must have sixteen bytes", ERR_INVALID_PARAM);
        }
        return 0x8000 | (Arrays.hashCode(label) & 0x3FFF);
    }

    static int virtualAdd(byte[] label) throws ApiException {
        virtualAddressHash(label);
        List<VirtualAddress> table = state.virtualAddresses;
        int free = -1;
        for (int i = 0; i < table.size(); i++) {
            VirtualAddress entry = table.get(i);
            if (entry != null && Arrays.equals(entry.label, label)) {
                entry.refs++;
                save();
                return i;
            }
            if (entry == null && free < 0) {
                free = i;
            }
        }
        VirtualAddress entry = new VirtualAddress();
        entry.label = label.clone();
        entry.refs = 1;
        if (free < 0) {
            free = table.size();
            table.add(entry);
        } else {
            table.set(free, entry);
        }
        save();
        return free;
    }

    static int virtualFind(byte[] label) throws ApiException {
        List<VirtualAddress> table = state.virtualAddresses;
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) != null && Arrays.equals(table.get(i).label, label)) {
                return i;
            }
        }
        throw error("unknown virtual label", ERR_NOT_FOUND);
    }

    static byte[] virtualLabel(int index) throws ApiException {
        if (index < 0 || index >= state.virtualAddresses.size() || state.virtualAddresses.get(index) == null) {
            throw error("unused virtual address index", ERR_NOT_FOUND);
        }
        return state.virtualAddresses.get(index).label.clone();
    }

    /**
     * Changes the reference count; the entry is freed at zero.
     */
    static void virtualRef(int index, int delta) throws ApiException {
        virtualLabel(index);
        VirtualAddress entry = state.virtualAddresses.get(index);
        entry.refs += delta;
        if (entry.refs <= 0) {
            state.virtualAddresses.set(index, null);
        }
        save();
    }

    //--- local configuration server and client

    public static int ttl() {
        return state.ttl;
    }

    static void setTtl(int ttl) {
        state.ttl = ttl;
        save();
    }

    public static int lpnTimeout() {
        return state.lpnTimeout;
    }

    static void setLpnTimeout(int timeoutMs) {
        state.lpnTimeout = timeoutMs;
        save();
    }

    /**
     * The local heartbeat subscription; save() after a change.
     */
    static HeartbeatSubscribeResult heartbeatSubscription() {
        return state.heartbeatSubscription;
    }

    //--- sequence numbers

    private static void checkElement(int elem) throws ApiException {
        if (elem < 0 || elem >= elementCount) {
            throw error("no such element", ERR_INVALID_PARAM);
        }
    }

    static int seq(int elem) throws ApiException {
        checkElement(elem);
        return state.seq[elem];
    }

    static void setSeq(int elem, int seq) throws ApiException {
        checkElement(elem);
        if (seq < 0 || seq > 0xFFFFFF) {
            throw error("sequence number out of range", ERR_INVALID_PARAM);
        }
        state.seq[elem] = seq;
        save();
    }

    public static int seqWrapCount(int elem) {
        return elem >= 0 && elem < elementCount ? state.seqWrap[elem] : 0;
    }

    /**
     * Takes the next sequence number of an element for a message the stand-in sends.
     */
    public static int nextSequenceNumber(int elem) throws ApiException {
        checkElement(elem);
        int seq = state.seq[elem];
        state.seq[elem] = (seq + 1) & 0xFFFFFF;
        if (state.seq[elem] == 0) {
            state.seqWrap[elem]++;
        }
        save();
        return seq;
    }

    //--- IV index

    public static int ivIndex() {
        return state.ivIndex;
    }

    public static boolean ivUpdateInProgress() {
        return state.ivUpdate;
    }

    static void setIvIndex(int ivIndex) {
        state.ivIndex = ivIndex;
        save();
    }

    /**
     * Enters the IV update state with the next IV index; back to normal after IV_UPDATE_MIN_MS,
     * at once in test mode.
     */
    static void enterIvUpdate(int ivIndex) {
        state.ivIndex = ivIndex;
        state.ivUpdate = true;
        save();
        postIvUpdateEvent(1);
        cancel(ivTimer);
        ivTimer = schedule(testMode ? 0 : IV_UPDATE_MIN_MS, new Runnable() {
            @Override
            public void run() {
                ivTimer = null;
                leaveIvUpdate();
            }
        });
    }

    static void leaveIvUpdate() {
        cancel(ivTimer);
        ivTimer = null;
        state.ivUpdate = false;
        save();
        postIvUpdateEvent(0);
    }

    private static void postIvUpdateEvent(final int transition) {
        final int ivIndex = state.ivIndex;
        post(new Runnable() {
            @Override
            public void run() {
                StackIvCallbackNative.mesh_platform_iv_update_event(ivIndex, transition);
            }
        });
    }

    /**
     * The stack heard a secure network beacon with this IV index and IV update flag: it follows a
     * started update, adopts a further index in recovery mode, or else reports that recovery is needed.
     */
    public static void ivIndexHeard(final int networkIvIndex, boolean ivUpdate) {
        final int current = state.ivIndex;
        if (networkIvIndex <= current || networkIvIndex > current + 42) {
            return;
        }
        if (networkIvIndex == current + 1 && ivUpdate && !state.ivUpdate) {
            enterIvUpdate(networkIvIndex);
        } else if (recoveryMode) {
            state.ivIndex = networkIvIndex;
            state.ivUpdate = ivUpdate;
            save();
            postIvUpdateEvent(ivUpdate ? 1 : 0);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    StackIvCallbackNative.mesh_platform_iv_recovery_needed_event(current, networkIvIndex);
                }
            });
        }
    }

    //--- simulated nodes

    public static void addNode(StandInNode node) {
        newAppStartsEmpty();
        nodes.add(node);
    }

    public static void removeNode(StandInNode node) {
        nodes.remove(node);
    }

    /**
     * All registered nodes (a group message reaches each of them).
     */
    public static List<StandInNode> nodes() {
        return Collections.unmodifiableList(new ArrayList<>(nodes));
    }

    /**
     * The provisioned node that owns this unicast address, or null.
     */
    public static StandInNode node(int unicastAddress) {
        for (StandInNode node : nodes) {
            int primary = node.getPrimaryAddress();
            if (primary != 0 && unicastAddress >= primary && unicastAddress < primary + node.getElementCount()) {
                return node;
            }
        }
        return null;
    }

    //--- helpers

    static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
