/*
 * Sends sensor client requests through a lazily created low-level SensorClient and delivers its
 * replies to per-request callbacks. Each request method registers a pending entry with addCallback
 * before sending. If sending fails, it removes that entry and reports the ApiException through the
 * callback. Replies come in through message, which wraps them in a SensorClientResponse for
 * processResponse: a matching unicast entry fires once and is removed, while matching group
 * entries fire for every matching reply. Registration and removal are synchronized on the adapter,
 * and both maps are concurrent, so reply handling reads them without taking that lock.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;
import com.belrinor.bluetoothmesh.adk_low.SensorClient;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridges the low-level sensor client to request/callback pairs. Pending unicast requests are
 * keyed by model, server address, app key, event type and property id. Pending group requests are
 * keyed without an address and share one list per key.
 */
public class SensorAdapter implements SensorCallback {

    private static String TAG = SensorAdapter.class.getSimpleName();

    /**
     * Created eagerly, and setInstance can swap it. The client below is static, so every adapter
     * instance shares it, including one installed through setInstance, and the client reports to
     * whichever adapter created it.
     */
    private static SensorAdapter sensorAdapter = new SensorAdapter();
    /**
     * Stays null until getSensorClient or initSensorClient first succeeds.
     */
    private static SensorClient sensorClient = null;

    /**
     * Holds one pending entry per key, so a second request with an equal key overwrites the first
     * and only the newer callback is answered.
     */
    final ConcurrentHashMap<SensorAdapterUnicastKey, SensorAdapterValue> unicastCallbacks = new ConcurrentHashMap<>();
    final ConcurrentHashMap<SensorAdapterMulticastKey, SensorAdapterMulticastValue> multicastCallbacks = new ConcurrentHashMap<>();

    /**
     * Private, so instances come only from the static field or a subclass-free swap via
     * setInstance.
     */
    private SensorAdapter() {
    }

    public static SensorAdapter getInstance() {
        return sensorAdapter;
    }

    public static void setInstance(SensorAdapter sensorAdapter) {
        SensorAdapter.sensorAdapter = sensorAdapter;
    }

    /**
     * Synchronized on this adapter, so concurrent callers through the same adapter create at most
     * one client. An ApiException from creation reaches the request methods, which handle it like
     * a send failure.
     */
    synchronized SensorClient getSensorClient() throws ApiException {
        if (sensorClient == null)
            initSensorClient();
        return sensorClient;
    }

    /**
     * The new client is stored only after its init call returns, so if init throws, the previous
     * client (or null) stays in place and the exception propagates. Calling this again replaces a
     * working client with a fresh one.
     */
    public synchronized void initSensorClient() throws ApiException {
        SensorClient newClient = BluetoothMeshImpl.getInstance().getMesh().createSensorClient(this);
        newClient.mesh_sensor_client_init();
        sensorClient = newClient;
    }

    /**
     * Scans the group entries for the first request whose handler is this one, compared by
     * identity, cancels it and returns. Further matches and unicast entries are left untouched.
     */
    public synchronized void removeHandler(ControlGroupHandlerPrivate handlerPrivate) {
        for (Map.Entry<SensorAdapterMulticastKey, SensorAdapterMulticastValue> entry : multicastCallbacks.entrySet()) {
            List<SensorAdapterValue> sensorAdapterValues = entry.getValue().sensorAdapterValues;
            for (SensorAdapterValue value : sensorAdapterValues) {
                if (value.sensorClientRequest.getHandlerPrivate() == handlerPrivate) {
                    // The callback runs while this adapter's lock is held, so it must not block on
                    // another thread that needs the lock.
                    value.sensorClientCallback.result(value.sensorClientRequest, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                    // The list is copy-on-write, so removing from it while iterating is safe;
                    // the method still returns straight after.
                    sensorAdapterValues.remove(value);
                    // Dropping the emptied key means later replies find no group value for it.
                    if (sensorAdapterValues.isEmpty())
                        multicastCallbacks.remove(entry.getKey());
                    return;
                }
            }
        }
    }

    /**
     * The entry is registered before the send, so a reply that arrives while the send is still
     * running can already find its callback. The other request methods follow the same order.
     */
    public void get(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "get error: " + e.toString());
            // The entry is removed before the callback runs, so a late reply can't fire the
            // callback a second time after the error.
            removeCallback(sensorClientRequest);
            // A null response with a non-null error marks the failure.
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    public void getDescriptor(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_descriptor(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getDescriptor error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Works like get, but also forwards the request's data bytes to the client.
     */
    public void getColumn(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_column(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId(),
                    sensorClientRequest.getData()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getColumn error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Works like getColumn, sending the request's data bytes together with the property id.
     */
    public void getSeries(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_series(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId(),
                    sensorClientRequest.getData()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getSeries error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    public void getCadence(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_cadence(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getCadence error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    public void getSettings(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_settings(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getSettings error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    /**
     * The unicast key has no setting property id, so two getSetting calls to one server that
     * differ only in setting property id share a key, and the second replaces the first.
     */
    public void getSetting(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        addCallback(sensorClientRequest, sensorClientCallback);
        try {
            getSensorClient().mesh_sensor_client_get_setting(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    sensorClientRequest.getPropertyId(),
                    sensorClientRequest.getSettingPropertyId()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "getSetting error: " + e.toString());
            removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Only acknowledged sets wait for a reply. An unacknowledged set registers nothing and reports
     * success (null response, null error) as soon as the send returns.
     */
    public void setCadence(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        boolean isAcknowledged = sensorClientRequest.getFlags().getAcknowledgeRequired();
        if (isAcknowledged) {
            addCallback(sensorClientRequest, sensorClientCallback);
        }
        try {
            getSensorClient().mesh_sensor_client_set_cadence(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    parseFlags(sensorClientRequest.getFlags()),
                    sensorClientRequest.getPropertyId(),
                    sensorClientRequest.getData()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "setCadence error: " + e.toString());
            if (isAcknowledged)
                removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
            // Returning here keeps a failed unacknowledged set from also being reported as a
            // success below.
            return;
        }
        if (!isAcknowledged) {
            sensorClientCallback.result(sensorClientRequest, null, null);
        }
    }

    /**
     * Follows the same acknowledged or unacknowledged flow as setCadence, and also passes the
     * setting property id.
     */
    public void setSetting(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        boolean isAcknowledged = sensorClientRequest.getFlags().getAcknowledgeRequired();
        if (isAcknowledged) {
            addCallback(sensorClientRequest, sensorClientCallback);
        }
        try {
            getSensorClient().mesh_sensor_client_set_setting(
                    sensorClientRequest.getModel(),
                    sensorClientRequest.getServerAddress(),
                    sensorClientRequest.getAppKeyIndex(),
                    parseFlags(sensorClientRequest.getFlags()),
                    sensorClientRequest.getPropertyId(),
                    sensorClientRequest.getSettingPropertyId(),
                    sensorClientRequest.getData()
            );
        } catch (ApiException e) {
            Logger.e(TAG, "setSetting error: " + e.toString());
            if (isAcknowledged)
                removeCallback(sensorClientRequest);
            sensorClientCallback.result(sensorClientRequest, null, new ErrorType(e));
            return;
        }
        if (!isAcknowledged) {
            sensorClientCallback.result(sensorClientRequest, null, null);
        }
    }

    /**
     * Maps the request flags to the client's integer: 2 when acknowledgement is required, 0
     * otherwise. No other flag reaches the client.
     */
    private int parseFlags(SensorMessageFlags flags) {
        return flags.getAcknowledgeRequired() ? 2 : 0;
    }


    private synchronized void addCallback(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
        SensorAdapterValue sensorAdapterValue = new SensorAdapterValue(sensorClientRequest, sensorClientCallback);
        if (sensorClientRequest.isGroupRequest()) {
            SensorAdapterMulticastKey sensorAdapterMulticastKey = createMulticastKey(sensorClientRequest);
            // The get and put run under the adapter lock. This keeps two concurrent group requests
            // for one key from each creating a list and losing one of them. Re-putting an existing
            // value is harmless.
            SensorAdapterMulticastValue sensorAdapterMulticastValue = multicastCallbacks.get(sensorAdapterMulticastKey);
            if (sensorAdapterMulticastValue == null)
                sensorAdapterMulticastValue = new SensorAdapterMulticastValue();
            sensorAdapterMulticastValue.sensorAdapterValues.add(sensorAdapterValue);
            multicastCallbacks.put(sensorAdapterMulticastKey, sensorAdapterMulticastValue);

        } else {
            SensorAdapterUnicastKey sensorAdapterUnicastKey = createUnicastKey(sensorClientRequest);
            // Overwrites any pending entry with an equal key.
            unicastCallbacks.put(sensorAdapterUnicastKey, sensorAdapterValue);
        }
    }

    /**
     * For a group request this removes only the entries for this request, leaving other requests
     * queued under the same model, app key and event type.
     */
    private synchronized void removeCallback(SensorClientRequest sensorClientRequest) {
        if (sensorClientRequest.isGroupRequest()) {
            SensorAdapterMulticastKey sensorAdapterMulticastKey = createMulticastKey(sensorClientRequest);
            SensorAdapterMulticastValue sensorAdapterMulticastValue = multicastCallbacks.get(sensorAdapterMulticastKey);
            if (sensorAdapterMulticastValue != null) {
                for (SensorAdapterValue value : sensorAdapterMulticastValue.sensorAdapterValues) {
                    // Compared by identity, so an equal but distinct request object is not
                    // removed. Unlike removeHandler, the key stays in the map even if its list
                    // ends up empty.
                    if (value.sensorClientRequest == sensorClientRequest)
                        sensorAdapterMulticastValue.sensorAdapterValues.remove(value);
                }
            }
        } else {
            SensorAdapterUnicastKey sensorAdapterUnicastKey = createUnicastKey(sensorClientRequest);
            // Removal goes by key alone, so it removes whichever request currently holds this key.
            unicastCallbacks.remove(sensorAdapterUnicastKey);
        }
    }

    private SensorAdapterUnicastKey createUnicastKey(SensorClientRequest sensorClientRequest) {
        // The key uses the request's server address, while processResponse uses the reply's
        // source. A unicast entry therefore matches only a reply from the addressed server with
        // the same event type and property id.
        return new SensorAdapterUnicastKey(sensorClientRequest.getModel().getModelId(), sensorClientRequest.getServerAddress(), sensorClientRequest.getAppKeyIndex(), sensorClientRequest.getSensorEventType(), sensorClientRequest.getPropertyId());
    }

    private SensorAdapterMulticastKey createMulticastKey(SensorClientRequest sensorClientRequest) {
        // The key leaves out address and property id. processResponse checks those against each
        // queued request instead.
        return new SensorAdapterMulticastKey(sensorClientRequest.getModel().getModelId(), sensorClientRequest.getAppKeyIndex(), sensorClientRequest.getSensorEventType());
    }

    @Override
    public void message(Model model, int src, int dst, int appKeyIndex, int messageFlags, SENSOR_EVENT_TYPE meshSensorEventType, int propertyId, byte[] data) {
        SensorClientResponse response = new SensorClientResponse();
        response.setModel(model);
        response.setAppKeyIndex(appKeyIndex);
        response.setSrc(src);
        response.setDst(dst);
        response.setMessageFlags(messageFlags);
        response.setMeshSensorEventType(meshSensorEventType);
        response.setPropertyId(propertyId);
        response.setData(data);

        processResponse(response);
    }

    void processResponse(SensorClientResponse response) {
        // Example: a request sent to server 5 for property 7 on app key 0 is keyed (model, 5, 0,
        // type, 7). A reply from source 5 with the same model, app key, type and property builds
        // an equal key and finds it. A reply from source 6 does not.
        SensorAdapterUnicastKey sensorAdapterUnicastKey = new SensorAdapterUnicastKey(response.getModel().getModelId(), response.getSrc(), response.getAppKeyIndex(), response.getMeshSensorEventType(), response.getPropertyId());
        SensorAdapterMulticastKey sensorAdapterMulticastKey = new SensorAdapterMulticastKey(response.getModel().getModelId(), response.getAppKeyIndex(), response.getMeshSensorEventType());

        // Both lookups run before any callback, so one reply can answer a group entry and a
        // unicast entry at once.
        SensorAdapterValue sensorAdapterValue = unicastCallbacks.get(sensorAdapterUnicastKey);
        SensorAdapterMulticastValue sensorAdapterMulticastValue = multicastCallbacks.get(sensorAdapterMulticastKey);

        if (sensorAdapterMulticastValue != null) {
            // A group callback fires only if the reply's source is in its request's source
            // addresses and the reply is for its request's property. Group entries stay registered
            // after a match, so later replies from other members still reach them.
            for (SensorAdapterValue value : sensorAdapterMulticastValue.sensorAdapterValues) {
                if (value.sensorClientRequest.getSourceAddresses().contains(response.getSrc())
                        && value.sensorClientRequest.getPropertyId() == response.getPropertyId()) {
                    value.sensorClientCallback.result(value.sensorClientRequest, response, null);
                }
            }
        }

        // Group callbacks have already run by this point, so unicast callbacks always come after
        // them for the same reply.
        if (sensorAdapterValue != null) {
            sensorAdapterValue.sensorClientCallback.result(sensorAdapterValue.sensorClientRequest, response, null);
            // Removed only after the callback returns. A second equal reply arriving meanwhile on
            // another thread could fire it again.
            unicastCallbacks.remove(sensorAdapterUnicastKey);
        }
    }

    /**
     * errorType is null on success, and sensorClientResponse is null on failure and for
     * unacknowledged sets.
     */
    public interface SensorClientCallback {
        void result(SensorClientRequest sensorClientRequest, SensorClientResponse sensorClientResponse, ErrorType errorType);
    }

    /**
     * Pairs a request with its callback. removeHandler and removeCallback find entries through the
     * request reference held here.
     */
    class SensorAdapterValue {
        private final SensorClientRequest sensorClientRequest;
        private final SensorClientCallback sensorClientCallback;

        SensorAdapterValue(SensorClientRequest sensorClientRequest, SensorClientCallback sensorClientCallback) {
            this.sensorClientRequest = sensorClientRequest;
            this.sensorClientCallback = sensorClientCallback;
        }

        public SensorClientRequest getSensorClientRequest() {
            return sensorClientRequest;
        }

        public SensorClientCallback getSensorClientCallback() {
            return sensorClientCallback;
        }
    }

    /**
     * Holds the group requests waiting under one multicast key. Entries are added by addCallback
     * and removed by removeHandler or removeCallback.
     */
    class SensorAdapterMulticastValue {
        /**
         * Copy-on-write lets processResponse iterate without the adapter lock while other threads
         * add or remove entries. Each iteration sees the list as it was when it began.
         */
        private final List<SensorAdapterValue> sensorAdapterValues = new CopyOnWriteArrayList<>();

        public List<SensorAdapterValue> getSensorAdapterValues() {
            return sensorAdapterValues;
        }
    }

    /**
     * Used as a map key by value. Its fields are not final, so changing one after insertion would
     * change its hash and strand the entry.
     */
    class SensorAdapterUnicastKey {
        int modelId;
        int src;
        int appKeyIndex;
        SENSOR_EVENT_TYPE sensorEventType;
        int propertyId;

        SensorAdapterUnicastKey(int modelId, int src, int appKeyIndex, SENSOR_EVENT_TYPE sensorEventType, int propertyId) {
            this.modelId = modelId;
            this.src = src;
            this.appKeyIndex = appKeyIndex;
            this.sensorEventType = sensorEventType;
            this.propertyId = propertyId;
        }

        @Override
        public boolean equals(Object o) {
            // getClass rather than instanceof means a subclass instance never equals this key. The
            // event type is an enum constant, so == compares it correctly.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SensorAdapterUnicastKey that = (SensorAdapterUnicastKey) o;
            return modelId == that.modelId &&
                    src == that.src &&
                    appKeyIndex == that.appKeyIndex &&
                    sensorEventType == that.sensorEventType &&
                    propertyId == that.propertyId;
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, as HashMap lookups require.
            return Objects.hash(modelId, src, appKeyIndex, sensorEventType, propertyId);
        }
    }

    /**
     * Groups requests by model, app key and event type only, so requests to different groups or
     * properties under one such triple share a list.
     */
    class SensorAdapterMulticastKey {
        int modelId;
        int appKeyIndex;
        SENSOR_EVENT_TYPE sensorEventType;

        SensorAdapterMulticastKey(int modelId, int appKeyIndex, SENSOR_EVENT_TYPE sensorEventType) {
            this.modelId = modelId;
            this.appKeyIndex = appKeyIndex;
            this.sensorEventType = sensorEventType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SensorAdapterMulticastKey that = (SensorAdapterMulticastKey) o;
            return modelId == that.modelId &&
                    appKeyIndex == that.appKeyIndex &&
                    sensorEventType == that.sensorEventType;
        }

        @Override
        public int hashCode() {
            // Hashes exactly the three fields that equals compares.
            return Objects.hash(modelId, appKeyIndex, sensorEventType);
        }
    }
}
