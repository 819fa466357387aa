/*
 * Sends Bluetooth mesh light control get and set requests through a low-level client and routes
 * the incoming messages back to the callbacks that are waiting for them. Each request that expects
 * a reply stores a request and callback pair in a synchronized list. It then calls a client that
 * is created on first use. If the call throws, the pair is removed and the callback gets the
 * error. Each incoming message becomes a response that is offered to all four lists. Unicast
 * entries are removed once they match, while group and notification entries stay until their
 * handler is removed. Notification registration also adds a stack model subscription on the main
 * thread. That subscription is deleted once no remaining notification entry refers to the same
 * Model object.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;
import com.belrinor.bluetoothmesh.adk_low.LightControlClient;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passes itself to createLightControlClient, so the low-level stack reports each received light
 * control message through message() on the adapter instance that created the client.
 */
public class LightControlAdapter implements LightControlCallback {

    private static String TAG = LightControlAdapter.class.getSimpleName();

    /**
     * Created eagerly. setInstance can replace it, but the static client keeps the callback of
     * whichever instance first created it, so later messages still go to that earlier instance.
     */
    private static LightControlAdapter instance = new LightControlAdapter();
    /**
     * Static and shared by every instance. It stays null until getClient or initLightControlClient
     * completes successfully.
     */
    private static LightControlClient client = null;

    /**
     * Holds pending single-server requests. Each entry is removed by the first response that
     * matches it, or by removeCallback when sending fails.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Holds pending group requests. Responses never remove these entries, so every matching reply
     * from any server reaches the callback until removeHandler(LightControlGroupHandler) cancels
     * it.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Holds element publication listeners. Together with the group list below, these entries
     * decide whether the stack subscription for a model may be deleted.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    private LightControlAdapter() {

    }

    public static LightControlAdapter getInstance() {
        return instance;
    }

    public static void setInstance(LightControlAdapter lightControlAdapter) {
        instance = lightControlAdapter;
    }

    /**
     * Lazily creates and registers the client on first use. If initLightControlClient throws,
     * client is left unassigned so that the next call tries again.
     */
    synchronized LightControlClient getClient() throws ApiException {
        if (client == null) {
            initLightControlClient();
        }
        return client;
    }

    /**
     * Public and not guarded by a null check, so calling it directly replaces an existing client.
     * The lock is on the instance, while the client field is static.
     */
    public synchronized void initLightControlClient() throws ApiException {

        // create an actual client
        LightControlClient newClient = BluetoothMeshImpl.getInstance().getMesh().createLightControlClient(this);
        // register model in the stack
        Model model = getStackModelFinder().getLCModel();
        // If init throws, newClient is dropped and the field keeps its old value, so getClient
        // will try again on its next call.
        newClient.mesh_lc_client_init(model);
        client = newClient;
    }

    /**
     * Matches on handler identity and cancels only the first match. Its callback gets a null
     * response and a TASK_CANCELED error. The break directly after remove keeps the for-each loop
     * from advancing over a list it has just modified.
     */
    public synchronized void removeHandler(LightControlGroupHandler handler) {
        for (Value value : multicastCallbacks) {
            if (value.request.getHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                break;
            }
        }
    }

    public synchronized void removeHandler(LightControlElementPublicationHandler handler) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getElementPublicationHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                // The entry must be removed before the check runs; otherwise this entry would
                // still count as a user of the model and the subscription would never be deleted.
                elementNotificationCallbacks.remove(value);
                // will remove the subscription only if the next check is true
                if (shouldUnsubscribeModel(value.request.getModel())) {
                    // Deletes the same subscription that addNotification created: the request's
                    // server address with no virtual address. Any failure is only logged.
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }

                break;
            }
        }
    }

    /**
     * Works like the element version but searches group publication handlers. Both notification
     * lists feed the same shouldUnsubscribeModel check.
     */
    public synchronized void removeHandler(LightControlGroupPublicationHandler handler) {
        for (Value value : groupNotificationCallbacks) {
            if (value.request.getGroupPublicationHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);
                if (shouldUnsubscribeModel(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }

                break;
            }
        }
    }

    // requests
    public void getMode(LightControlClientRequest request, LightControlClientCallback callback) {
        // Get requests always wait for a reply, so the pair is stored before the client call. That
        // way the entry already exists when the reply arrives through message().
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_mode_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getMode error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
        }

        // getMode doesn't have any ack flags
    }

    public void getOccupancyMode(LightControlClientRequest request, LightControlClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_om_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getOccupancyMode error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
        }

        // getOccupancyMode doesn't have any ack flags
    }

    public void getLightOnOff(LightControlClientRequest request, LightControlClientCallback callback) {
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_light_onoff_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getLightOnOff error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
        }

        // getLightOnOff doesn't have any ack flags
    }

    public void getProperty(LightControlClientRequest<LightControlPropertyGet> request, LightControlClientCallback callback) {
        // The state must be non-null here, because the property id is read from it before anything
        // is registered.
        LightControlPropertyGet state = request.getState();
        addCallback(request, callback);
        try {
            getClient().mesh_lc_client_property_get(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), state.getPropertyId());
        } catch (ApiException e) {
            Logger.e(TAG, "getProperty error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
        }

        // getProperty doesn't have any ack flags
    }

    public void setMode(final LightControlClientRequest<LightControlModeSet> request, final LightControlClientCallback callback) {
        final LightControlModeSet state = request.getState();
        // Only acknowledged sets wait for a status reply, so unacknowledged sets never enter a
        // callback list.
        final boolean isAcknowledged = request.getFlags().getAcknowledged();

        if (isAcknowledged) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_lc_client_mode_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getMode().getValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setMode error: " + e.toString());
            // For an unacknowledged request nothing was stored, so findValue returns null and
            // nothing is removed.
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
            // Returning here makes sure the callback is invoked only once, with the error, and not
            // again by the unacknowledged branch below.
            return;
        }

        /* If we are not waiting for a response, we need to call the
        callback manually */
        if (!isAcknowledged) {
            callback.result(request,null, null);
        }
    }

    public void setProperty(final LightControlClientRequest<LightControlPropertySet> request, final LightControlClientCallback callback) {
        final LightControlPropertySet state = request.getState();
        boolean isAcknowledged = request.getFlags().getAcknowledged();

        if (isAcknowledged) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_lc_client_property_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getPropertyId(), state.getPropertyValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setProperty error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
            return;
        }

        /* If we are not waiting for a response, we need to call the
        callback manually */
        if (!isAcknowledged) {
            callback.result(request,null, null);
        }
    }

    public void setOccupancyMode(final LightControlClientRequest<LightControlOccupancyModeSet> request, final LightControlClientCallback callback) {
        final LightControlOccupancyModeSet state = request.getState();
        boolean isAcknowledged = request.getFlags().getAcknowledged();

        if (isAcknowledged) {
            addCallback(request, callback);
        }

        try {
            getClient().mesh_lc_client_om_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getMode().getValue());
        } catch (ApiException e) {
            Logger.e(TAG, "setOccupancyMode error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
            return;
        }

        /* If we are not waiting for a response, we need to call the
        callback manually */
        if (!isAcknowledged) {
            callback.result(request,null, null);
        }
    }


    public void setLightOnOff(final LightControlClientRequest<LightControlLightOnOffSet> request, final LightControlClientCallback callback) {
        final LightControlLightOnOffSet state = request.getState();
        boolean isAcknowledged = request.getFlags().getAcknowledged();

        if (isAcknowledged) {
            addCallback(request, callback);
        }

        try {
            // A transition time or delay left as null is passed as -1. For example, a null delay
            // with transition time 5 sends 5 and -1.
            getClient().mesh_lc_client_light_onoff_set(request.getModel(), request.getServerAddress(), request.getAppKeyIndex(), parseFlags(request.getFlags()), state.getLightOnOff().getValue(),
                    state.getTransactionId(), parseOptional(state.getTransitionTime()), parseOptional(state.getDelay()));
        } catch (ApiException e) {
            Logger.e(TAG, "setLightOnOff error: " + e.toString());
            removeCallback(request);
            callback.result(request,null, new ErrorType(e));
            return;
        }

        /* If we are not waiting for a response, we need to call the
        callback manually */
        if (!isAcknowledged) {
            callback.result(request,null, null);
        }
    }


    // responses
    public void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data) {
        // One message builds one response, and that response is offered to all four lists in turn.
        // So a single status can complete a unicast request and also reach group and notification
        // callbacks.
        LightControlClientResponse response = new LightControlClientResponse();
        response.setModel(model);
        response.setAppKeyIndex(appKeyIndex);
        response.setSrc(src);
        response.setDst(dst);
        response.setEventType(eventType);
        response.setData(data);

        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }

    /**
     * Converts the acknowledged flag to the client's integer flag: true becomes 2 and false
     * becomes 0. No other flag bits are set.
     */
    private int parseFlags(LightControlMessageFlags flags) {
        return flags.getAcknowledged() ? 2 : 0;
    }

    private int parseOptional(Integer optionalField) {
        // A non-null value is unboxed unchanged, so -1 only means absent when the real field
        // cannot be -1.
        return optionalField == null ? -1 : optionalField;
    }

    /**
     * The list is chosen by isGroupRequest, and removeCallback uses the same test, so a request
     * must give the same answer both times for its entry to be found.
     */
    private void addCallback(LightControlClientRequest request, LightControlClientCallback callback) {
        Value value = new Value(request, callback);

        if (request.isGroupRequest()) {
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    /**
     * Matches by request identity and removes only the first such entry.
     */
    private void removeCallback(LightControlClientRequest request) {
        if (request.isGroupRequest()) {
            Value value = findValue(multicastCallbacks, request);
            if (value != null) multicastCallbacks.remove(value);
        } else {
            Value value = findValue(unicastCallbacks, request);
            if (value != null) unicastCallbacks.remove(value);
        }
    }

    public void addNotification(LightControlClientRequest request, LightControlClientCallback callback) {
        Value value = new Value(request, callback);
        try {
            // Called only so that the client exists, with its model registered, before the
            // subscription is added. A failure here, or in subscribe, is reported to the callback
            // and nothing is stored.
            getClient();
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request,null, new ErrorType(e));
            return;
        }
        if (request.isGroupRequest()) {
            // Stored only after subscribing succeeds. From then on the callback receives every
            // matching message until the matching removeHandler cancels it.
            groupNotificationCallbacks.add(value);
        } else {
            elementNotificationCallbacks.add(value);
        }
    }

    void subscribe(final Model model, final int address, final byte[] virtualAddress) throws ApiException {
        // The stack call is forced onto the main thread. The runnable can throw ApiException, and
        // this method declares ApiException, which addNotification catches.
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    void unsubscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only logged at debug level, so removeHandler never fails
                    // because deleting the subscription failed.
                    getStack().mesh_stack_model_subscription_del(model, address, virtualAddress);
                } catch (ApiException ex) {
                    Logger.d(TAG, ex.toString());
                }
            }
        });
    }

    /**
     * Returns true only when neither notification list holds an entry with the same Model
     * reference. Pending unicast and multicast requests are not counted. Example: two element
     * handlers on model M; removing the first leaves one, so this returns false and the
     * subscription stays; removing the second returns true.
     */
    private boolean shouldUnsubscribeModel(Model model) {
        boolean shouldUnsubscribe = true;

        for (Value value : elementNotificationCallbacks) {
            if (value.request.getModel() == model) {
                shouldUnsubscribe = false;
                break;
            }
        }

        for (Value value : groupNotificationCallbacks) {
            if (value.request.getModel() == model) {
                shouldUnsubscribe = false;
                break;
            }
        }
        return shouldUnsubscribe;
    }


    private void processResponseForUnicast(LightControlClientResponse response) {
        Value value = findUnicastValue(unicastCallbacks, response);
        // Removes each matching entry before searching again, so the loop ends. All pending
        // unicast requests matched by one response complete together, for example two identical
        // mode gets sent to the same server.
        while (value != null) {
            value.callback.result(value.request, response, null);
            unicastCallbacks.remove(value);
            value = findUnicastValue(unicastCallbacks, response);
        }
    }

    private void processResponseForMulticast(LightControlClientResponse response) {
        // Matches are copied into a new list while the lock is held, so the callbacks run without
        // holding the list lock.
        List<Value> values = findMulticastValue(multicastCallbacks, response);
        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }

    private void processResponseForElementNotifications(LightControlClientResponse response) {
        List<Value> values = findMulticastValue(elementNotificationCallbacks, response);
        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }

    private void processResponseForGroupNotifications(LightControlClientResponse response) {
        List<Value> values = findMulticastValue(groupNotificationCallbacks, response);
        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }

    Value findValue(List<Value> callbacks, LightControlClientRequest request) {
        for (Value value : callbacks) {
            if (value.request == request) {
                return value;
            }
        }
        return null;
    }

    Value findUnicastValue(List<Value> callbacks, LightControlClientResponse response) {
        synchronized (callbacks) {
            for (Value value : callbacks) {
                // is this way correct to compare models?
                boolean matchModel = value.request.getModel().getModelId() == response.getModel().getModelId();
                // The response must come from exactly the server address of the request.
                boolean matchSrc = value.request.getServerAddress() == response.getSrc();
                boolean matchAppKeyIndex = value.request.getAppKeyIndex() == response.getAppKeyIndex();

                // The request's state decides whether the response's message type and content
                // answer it, so a response that differs only in content is not matched.
                boolean matchResponse = value.request.getState().matchesResponse(response);

                if (matchModel && matchSrc && matchAppKeyIndex && matchResponse) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Returns every match instead of the first, and does not remove any entries, because one group
     * or notification entry can receive replies from many servers.
     */
    List<Value> findMulticastValue(List<Value> callbacks, LightControlClientResponse response) {
        List<Value> result = new ArrayList<>();

        synchronized (callbacks) {
            for (Value value : callbacks) {
                // is this way correct to compare models?
                boolean matchModel = value.request.getModel().getModelId() == response.getModel().getModelId();
                // A source counts as a match if it equals the server address or is listed in
                // getSourceAddresses. Example: server address 100 with source addresses [5, 6]
                // matches src 100 and src 6, but not src 7.
                boolean matchSrc = value.request.getServerAddress() == response.getSrc() ||
                                    value.request.getSourceAddresses() != null && value.request.getSourceAddresses().contains(response.getSrc());
                boolean matchAppKeyIndex = value.request.getAppKeyIndex() == response.getAppKeyIndex();

                boolean matchResponse = value.request.getState().matchesResponse(response);

                if (matchModel && matchSrc && matchAppKeyIndex && matchResponse) {
                    result.add(value);
                }
            }
        }

        return result;
    }

    /**
     * Pairs a request with its callback. findValue and the removeHandler methods identify entries
     * by comparing the stored request or its handler by identity.
     */
    class Value {
        private final LightControlClientRequest request;
        private final LightControlClientCallback callback;

        Value(LightControlClientRequest request, LightControlClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public LightControlClientRequest getRequest() {
            return request;
        }

        public LightControlClientCallback getCallback() {
            return callback;
        }
    }

    /**
     * Called with a response and a null error on a match, with a null response and an error on
     * failure or cancellation, and with both null after an unacknowledged set has been sent.
     */
    public interface LightControlClientCallback {
        void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType errorType);
    }

    /**
     * @return new instance of MainThreadRunner
     */
    MainThreadRunner getMainThreadRunner() {
        // A new runner is created for every subscribe and unsubscribe call.
        return new MainThreadRunner();
    }

    /**
     * @return stack instance
     */
    Stack getStack() {
        // Looked up from the current mesh each time, so it follows whatever mesh BluetoothMeshImpl
        // currently holds.
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * @return new instance of StackModelFinder
     */
    StackModelFinder getStackModelFinder() {
        // Used only by initLightControlClient, to find the light control model that the client is
        // initialized with.
        return new StackModelFinder();
    }
}
