/*
 * Bridges scene requests to the low-level scene client and routes the client's incoming messages
 * back to waiting callbacks. get, getRegister, store, delete and recall register a
 * request-callback pair and then call the client. message, invoked through SceneCallback, wraps
 * each incoming message in a SceneClientResponse and offers it to four lists: unicast and
 * multicast pending requests, plus element and group notification listeners. Unicast entries are
 * dropped once answered, while multicast and notification entries stay until removeHandler cancels
 * them. The client is created lazily and kept in a static field, so it is shared by whatever
 * instance setInstance installs.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;
import com.belrinor.bluetoothmesh.adk_low.SceneClient;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneAdapter implements SceneCallback {
    private static final String TAG = SceneAdapter.class.getSimpleName();
    /**
     * Process-wide instance returned by getInstance; setInstance replaces it, but the static
     * client below is not reset along with it.
     */
    private static SceneAdapter instance = new SceneAdapter();

    public static void setInstance(SceneAdapter adapter) {
        instance = adapter;
    }


    public static SceneAdapter getInstance() {
        return instance;
    }

    /**
     * Shared by all instances and assigned only after mesh_scene_client_init succeeds, so null
     * means there is no usable client yet.
     */
    private static SceneClient client = null;



    /**
     * Pending request entries; each list is a synchronized wrapper, so iteration must hold the
     * list's own lock, as the find methods do.
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Notification listeners added by addNotification; isGroupRequest chooses between the element
     * list and the group list.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    private SceneAdapter() {
    }

    /**
     * Creates the client on first use; an ApiException from initSceneClient propagates and leaves
     * client null, so the next call tries again.
     */
    synchronized SceneClient getClient() throws ApiException {
        if (client == null) {
            initSceneClient();
        }

        return client;
    }

    /**
     * Creates a client with this adapter as its callback, initialises it with the stack's scene
     * model, and only then publishes it. If init throws, the previous client, or null, stays in
     * place.
     */
    public synchronized void initSceneClient() throws ApiException {
        SceneClient newClient = BluetoothMeshImpl.getInstance().getMesh().createSceneClient(this);

        Model sceneModel = getStackModelFinder().getSceneModel();
        newClient.mesh_scene_client_init(sceneModel);
        client = newClient;
    }

    /**
     * Cancels the first multicast entry whose request carries this group handler, compared by
     * reference. Its callback gets TASK_CANCELED, the entry is removed, and the method returns at
     * once, because continuing the for-each loop after remove risks a
     * ConcurrentModificationException.
     */
    public synchronized void removeHandler(SceneGroupHandler sceneGroupHandler) {
        for(Value value : multicastCallbacks) {
            if(value.request.getHandler() == sceneGroupHandler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                return;
            }
        }
    }

    /**
     * Cancels the element notification tied to this publication handler. The entry is removed
     * before shouldUnsubscribeModel runs, so it does not count itself. The model's subscription on
     * the server address is dropped only when no other element or group listener still uses the
     * same Model instance.
     */
    public synchronized void removeHandler(SceneElementPublicationHandler sceneElementPublicationHandler) {
        for(Value value : elementNotificationCallbacks) {
            if(value.request.getElementPublicationHandler() == sceneElementPublicationHandler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);

                if (shouldUnsubscribeModel(value.request.getModel()))
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);

                return;
            }
        }
    }

    /**
     * Same flow as the element variant, but for group listeners. Here the server address is the
     * group address, so that subscription is the one removed.
     */
    public synchronized void removeHandler(SceneGroupPublicationHandler sceneGroupPublicationHandler) {
        for(Value value : groupNotificationCallbacks) {
            if(value.request.getGroupPublicationHandler() == sceneGroupPublicationHandler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if (shouldUnsubscribeModel(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }

                return;
            }
        }
    }

    /**
     * Registers the callback before sending, so a reply that arrives quickly still finds it. On an
     * ApiException the entry is withdrawn and the error is reported through the callback instead
     * of being thrown.
     */
    public void get(SceneClientRequest clientRequest, SceneClientCallback callback) {
        addCallback(clientRequest, callback);

        try {
            getClient().mesh_scene_client_get(clientRequest.getModel(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "get error: " + e.toString());
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Same flow as get, but sends a register get; the reply is tied to this request through the
     * request's matchesResponse.
     */
    public void getRegister(SceneClientRequest clientRequest, SceneClientCallback callback) {
        addCallback(clientRequest, callback);

        try {
            getClient().mesh_scene_client_register_get(clientRequest.getModel(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex());
        } catch (ApiException e) {
            Logger.e(TAG, "getRegister error: " + e.toString());
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Only acknowledged stores wait for a reply; unacknowledged ones are reported as done, with a
     * null response, right after a successful send. On failure removeCallback runs in either case,
     * and when nothing was registered it finds no entry and does nothing.
     */
    public void store(SceneClientRequest<SceneStore> clientRequest, SceneClientCallback callback) {
        SceneStore storeRequest = clientRequest.getRequest();
        boolean acknowledged = clientRequest.getFlags().getAcknowledged();
        if (acknowledged)
            addCallback(clientRequest, callback);

        try {
            getClient().mesh_scene_client_store(clientRequest.getModel(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex(),
                    parseFlags(clientRequest.getFlags()), storeRequest.getScene().getNumber());
        } catch (ApiException e) {
            Logger.e(TAG, "store error: " + e.toString());
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
            return;
        }

        if (!acknowledged)
            callback.result(clientRequest, null, null);
    }

    /**
     * Follows the store flow, sending a delete for the request's scene number.
     */
    public void delete(SceneClientRequest<SceneDelete> clientRequest, SceneClientCallback callback) {
        SceneDelete deleteRequest = clientRequest.getRequest();
        boolean acknowledged = clientRequest.getFlags().getAcknowledged();
        if (acknowledged)
            addCallback(clientRequest, callback);

        try {
            getClient().mesh_scene_client_delete(clientRequest.getModel(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex(),
                    parseFlags(clientRequest.getFlags()), deleteRequest.getScene().getNumber());
        } catch (ApiException e) {
            Logger.e(TAG, "delete error: " + e.toString());
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
            return;
        }

        if (!acknowledged)
            callback.result(clientRequest, null, null);
    }

    /**
     * Follows the store flow; transition time and delay are optional, and a missing one is sent as
     * -1 through parseOptional.
     */
    public void recall(SceneClientRequest<SceneRecall> clientRequest, SceneClientCallback callback) {
        SceneRecall recallRequest = clientRequest.getRequest();
        boolean acknowledged = clientRequest.getFlags().getAcknowledged();
        if (acknowledged)
            addCallback(clientRequest, callback);

        try {
            getClient().mesh_scene_client_recall(clientRequest.getModel(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex(),
                    parseFlags(clientRequest.getFlags()), recallRequest.getScene().getNumber(), recallRequest.getTransactionId(), parseOptional(recallRequest.getTransitionTime()), parseOptional(recallRequest.getDelay()));
        } catch (ApiException e) {
            Logger.e(TAG, "recall error: " + e.toString());
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
            return;
        }

        if (!acknowledged)
            callback.result(clientRequest, null, null);
    }

    /**
     * SceneCallback entry point for every incoming scene message. The same response is offered to
     * all four lists in turn, so one message can complete a unicast request and also reach
     * multicast and notification listeners.
     */
    public void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data) {
        SceneClientResponse response = new SceneClientResponse();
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
     * Converts the flags into the integer the client methods take. Only the acknowledged setting
     * is carried: 0x02 when it is set, 0 otherwise.
     */
    private int parseFlags(SceneMessageFlags sceneMessageFlags) {
        return sceneMessageFlags.getAcknowledged() ? 0x02 : 0x00;
    }

    /**
     * Absent optional values become -1; for example, a recall without a delay passes -1 as the
     * delay. A present value is unboxed unchanged.
     */
    private int parseOptional(Integer value) {
        return value == null ? -1 : value;
    }

    /**
     * Group requests go to the multicast list and all others to the unicast list; removeCallback
     * uses the same test to find them again.
     */
    private void addCallback(SceneClientRequest request, SceneClientCallback callback) {
        Value value = new Value(request, callback);
        if (request.isGroupRequest())
            multicastCallbacks.add(value);
        else
            unicastCallbacks.add(value);
    }

    /**
     * Looks the entry up by request identity in the same list addCallback would have chosen.
     */
    private void removeCallback(SceneClientRequest request) {
        if (request.isGroupRequest()) {
            Value found = findValue(multicastCallbacks, request);
            if (found != null)
                multicastCallbacks.remove(found);
        } else {
            Value found = findValue(unicastCallbacks, request);
            if (found != null)
                unicastCallbacks.remove(found);
        }
    }

    /**
     * getClient runs first so the client exists before subscribing. If creating it or adding the
     * subscription throws, the error goes to the callback and no listener is registered.
     */
    public void addNotification(SceneClientRequest request, SceneClientCallback callback) {
        Value value = new Value(request, callback);

        try {
            getClient();
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));

            return;
        }

        if (request.isGroupRequest())
            groupNotificationCallbacks.add(value);
        else
            elementNotificationCallbacks.add(value);
    }

    /**
     * Adds a subscription for the model on the given address through the stack, forced onto the
     * main thread by MainThreadRunner.
     */
    void subscribe(final Model model, final int serverAddress, final byte[] virtualAddress) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, serverAddress, virtualAddress);
            }
        });
    }

    /**
     * Removes the subscription on the main thread; failures are only logged at debug level, so
     * callers never see them.
     */
    void unsubscribe(final Model model, final int serverAddress, final byte[] virtualAddress) {
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_model_subscription_del(model, serverAddress, virtualAddress);
                } catch (ApiException e) {
                    Logger.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Returns true when no element or group listener still refers to this exact Model object; the
     * comparison is by reference, not by model ID.
     */
    private boolean shouldUnsubscribeModel(Model model) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getModel() == model)
                return false;
        }

        for (Value value : groupNotificationCallbacks) {
            if (value.request.getModel() == model)
                return false;
        }

        return true;
    }

    /**
     * Answers every pending unicast request that matches this response, not just the first. Each
     * match gets the response and is removed, then the search starts over on the changed list
     * until no match is left.
     */
    private void processResponseForUnicast(SceneClientResponse response) {
        Value value = findUnicastValue(unicastCallbacks, response);

        while (value != null) {
            value.callback.result(value.request, response, null);
            unicastCallbacks.remove(value);
            value = findUnicastValue(unicastCallbacks, response);
        }
    }

    /**
     * Multicast entries are notified but kept, so each later reply from the group address or a
     * source address reaches them too. They leave the list only through removeHandler or
     * removeCallback.
     */
    private void processResponseForMulticast(SceneClientResponse response) {
        List<Value> list = findMulticastValue(multicastCallbacks, response);
        for (Value value : list) {
            value.callback.result(value.request, response, null);
        }
    }

    /**
     * Listeners stay registered after delivery, so later publications reach them as well.
     */
    private void processResponseForElementNotifications(SceneClientResponse response) {
        List<Value> list = findMulticastValue(elementNotificationCallbacks, response);
        for (Value value : list) {
            value.callback.result(value.request, response, null);
        }
    }

    private void processResponseForGroupNotifications(SceneClientResponse response) {
        List<Value> list = findMulticastValue(groupNotificationCallbacks, response);
        for (Value value : list) {
            value.callback.result(value.request, response, null);
        }
    }

    /**
     * Matches by request identity, not equality, and returns null when the request was never
     * registered.
     */
    Value findValue(List<Value> callbacks, SceneClientRequest request) {
        for (Value value : callbacks) {
            if (value.request == request)
                return value;
        }

        return null;
    }

    private Value findUnicastValue(List<Value> callbacks, SceneClientResponse response) {
        // Holds the synchronized list's lock while iterating, as Collections.synchronizedList
        // requires.
        synchronized (callbacks) {
            for (Value value : callbacks) {
                // A reply matches when the model IDs agree, it came from the request's server
                // address, it used the same app key index, and the request payload accepts it
                // through matchesResponse.
                boolean sameModel = value.request.getModel().getModelId() == response.getModel().getModelId();
                boolean sameSrc = value.request.getServerAddress() == response.getSrc();
                boolean sameAppKeyIndex = value.request.getAppKeyIndex() == response.getAppKeyIndex();
                boolean sameResponse = value.request.getRequest().matchesResponse(response);

                if (sameModel && sameSrc && sameAppKeyIndex && sameResponse)
                    return value;
            }
        }

        return null;
    }

    /**
     * Returns the matches in a separate list, so callers run the callbacks without holding the
     * source list's lock.
     */
    private List<Value> findMulticastValue(List<Value> callbacks, SceneClientResponse response) {
        List<Value> result = new ArrayList<>();

        synchronized (callbacks) {
            for (Value value : callbacks) {
                boolean sameModel = value.request.getModel().getModelId() == response.getModel().getModelId();
                // The source may be the request's own address or any of its source addresses. For
                // example, a group request with source addresses {0x0002, 0x0003} accepts a reply
                // whose src is 0x0003.
                boolean sameSrc = (value.request.getServerAddress() == response.getSrc()) || (value.request.getSourceAddresses() != null && value.request.getSourceAddresses().contains(response.getSrc()));
                boolean sameAppKeyIndex = value.request.getAppKeyIndex() == response.getAppKeyIndex();
                boolean sameResponse = value.request.getRequest().matchesResponse(response);

                if (sameModel && sameSrc && sameAppKeyIndex && sameResponse)
                    result.add(value);
            }
        }

        return result;
    }

    /**
     * Returns a fresh runner on every call; subscribe and unsubscribe both go through it.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Resolves the stack through the mesh singleton on each call instead of caching it.
     */
    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }


    /**
     * Receives a request's outcome. A response arrives on success, an error on failure or
     * cancellation, and both are null for a successful unacknowledged send.
     */
    public interface SceneClientCallback {
        void result(SceneClientRequest request, SceneClientResponse response, ErrorType error);
    }

    /**
     * Pairs a request with its callback; the lists find entries by the request's identity.
     */
    class Value {
        private final SceneClientRequest request;
        private final SceneClientCallback callback;

        Value(SceneClientRequest request, SceneClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public SceneClientRequest getRequest() {
            return request;
        }

        public SceneClientCallback getCallback() {
            return callback;
        }
    }
}
