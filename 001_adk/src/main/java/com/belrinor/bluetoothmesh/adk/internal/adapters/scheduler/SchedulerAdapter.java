/*
 * Bridges scheduler requests from the higher-level API to a lazily created low-level scheduler
 * client, and routes that client's status messages back to registered callbacks. Each outgoing
 * request is stored as a request/callback pair in a unicast or multicast list before the client is
 * called, and is withdrawn if the call throws. Notification registrations subscribe the request's
 * model to the server address and go into separate element or group lists. Every incoming message
 * becomes one response object that is offered to all four lists in turn. A unicast entry is used
 * up by its first match, while multicast and notification entries keep firing until a remove
 * method cancels them.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;
import com.belrinor.bluetoothmesh.adk_low.SchedulerClient;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchedulerAdapter implements SchedulerCallback {

    public static final String TAG = SchedulerAdapter.class.getSimpleName();

    /**
     * Eager singleton; getSchedulerClient passes this same instance as the low-level callback
     * target, so every message lands in this object's lists.
     */
    private static SchedulerAdapter instance = new SchedulerAdapter();
    /**
     * Static and created on first use by getSchedulerClient; it is left null after a failed init,
     * so the next call tries again.
     */
    private static SchedulerClient schedulerClient;

    /**
     * Requests waiting for replies. Unicast entries are removed after their first matching
     * message; multicast entries remain until removeHandler(SchedulerGroupHandler) cancels them.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    /**
     * Notification registrations; isModelUsed scans both lists to decide whether a model's
     * subscription can be deleted.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    /**
     * Passed as the message flags argument of mesh_scheduler_client_set_action when the request
     * asks for acknowledgement; UNACKNOWLEDGED is passed otherwise.
     */
    static final int ACKNOWLEDGED = 2;
    static final int UNACKNOWLEDGED = 0;

    private SchedulerAdapter() {
    }

    public static SchedulerAdapter getInstance() {
        return instance;
    }

    /**
     * A new runner is built on every call, so subscribe and unsubscribe each use their own.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Finds the first multicast entry whose handler is this exact object, reports TASK_CANCELED to
     * its callback, then removes it. The break ends the loop right after the list is changed, so
     * each call cancels at most one entry.
     */
    public synchronized void removeHandler(SchedulerGroupHandler handler) {
        for (Value value : multicastCallbacks) {
            if (value.request.getHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                break;
            }
        }
    }

    /**
     * Same cancellation for an element notification. The model check runs after the removal so
     * that the entry being cancelled does not count as a user; only when no element or group
     * notification still uses the model is its subscription to the server address deleted.
     */
    public synchronized void removeCallback(SchedulerElementPublicationCallback callback) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getElementPublicationCallback() == callback) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);

                if (!isModelUsed(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }

                break;
            }
        }
    }

    /**
     * Group-publication counterpart of removeCallback, including the same unsubscribe-when-unused
     * step.
     */
    public synchronized void removeHandler(SchedulerGroupPublicationHandler handler) {
        for (Value value : groupNotificationCallbacks) {
            if (value.request.getGroupPublicationHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if (!isModelUsed(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }

                break;
            }
        }
    }


    /**
     * Synchronized so that concurrent first calls create and init a single client. If init throws,
     * the field is reset so no uninitialised client is cached, and the exception passes to the
     * caller.
     */
    synchronized SchedulerClient getSchedulerClient() throws ApiException {
        if (schedulerClient == null) {
            schedulerClient = BluetoothMeshImpl.getInstance().getMesh().createSchedulerClient(instance);
            try {
                schedulerClient.mesh_scheduler_client_init(Constants.PROVISIONER_MAIN_ELEMENT_INDEX);
            } catch (ApiException e) {
                schedulerClient = null;
                throw e;
            }
        }
        return schedulerClient;
    }

    /**
     * The callback is registered before the send so that a reply arriving right away can find it.
     * If the send throws, the entry is withdrawn and the callback gets the error at once.
     */
    public void get(SchedulerClientRequest<SchedulerGet> clientRequest, SchedulerClientCallback callback) {
        addCallback(clientRequest, callback);

        try {
            getSchedulerClient().mesh_scheduler_client_get(clientRequest.getElemIndex(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex());
        } catch (ApiException e) {
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Same flow as get, with the action index taken from the request.
     */
    public void getAction(SchedulerClientRequest<SchedulerActionGet> clientRequest, SchedulerClientCallback callback) {
        addCallback(clientRequest, callback);

        SchedulerActionGet schedulerActionGet = clientRequest.getSchedulerRequest();
        try {
            getSchedulerClient().mesh_scheduler_client_get_action(clientRequest.getElemIndex(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex(),
                    schedulerActionGet.getIndex());
        } catch (ApiException e) {
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
        }
    }

    /**
     * Only acknowledged sets wait for a status, so only they are registered. An unacknowledged set
     * completes with a null response and a null error right after a successful send.
     */
    public void setAction(SchedulerClientRequest<SchedulerActionSet> clientRequest, SchedulerClientCallback callback) {
        if (clientRequest.getFlags().isAcknowledged()) {
            addCallback(clientRequest, callback);
        }

        SchedulerActionSet schedulerActionSet = clientRequest.getSchedulerRequest();
        try {
            getSchedulerClient().mesh_scheduler_client_set_action(clientRequest.getElemIndex(), clientRequest.getServerAddress(), clientRequest.getAppKeyIndex(),
                    clientRequest.getFlags().isAcknowledged() ? ACKNOWLEDGED : UNACKNOWLEDGED,
                    schedulerActionSet.getIndex(), schedulerActionSet.getYear(),
                    schedulerActionSet.getMonthsBitmap(), schedulerActionSet.getDay(), schedulerActionSet.getHour(),
                    schedulerActionSet.getMinute(), schedulerActionSet.getSecond(), schedulerActionSet.getDaysOfWeekBitmap(),
                    schedulerActionSet.getActionNumber(), schedulerActionSet.getTransitionTime(), schedulerActionSet.getScene());
        } catch (ApiException e) {
            removeCallback(clientRequest);
            callback.result(clientRequest, null, new ErrorType(e));
            // Returning here keeps the unacknowledged completion below from also firing after a
            // failed send.
            return;
        }
        if (!clientRequest.getFlags().isAcknowledged()) {
            callback.result(clientRequest, null, null);
        }
    }

    /**
     * Group requests go to the multicast list because they may collect replies from several
     * sources.
     */
    private void addCallback(SchedulerClientRequest clientRequest, SchedulerClientCallback callback) {
        Value value = new Value(clientRequest, callback);
        if (clientRequest.isGroupRequest()) {
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    /**
     * Looks the entry up by request identity, not by matching a response.
     */
    private void removeCallback(SchedulerClientRequest clientRequest) {
        Value value;
        if (clientRequest.isGroupRequest()) {
            value = findValue(multicastCallbacks, clientRequest);
            multicastCallbacks.remove(value);
        } else {
            value = findValue(unicastCallbacks, clientRequest);
            unicastCallbacks.remove(value);
        }
    }

    /**
     * Adds the model subscription through the main-thread runner. The ApiException-throwing
     * runnable and the throws clause let a stack failure reach addNotification's catch.
     */
    void subscribe(Model model, int address, byte[] virtualAddress) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * Unlike subscribe, a failure here is only logged, because the remove methods that call it
     * have no error path to report through.
     */
    void unsubscribe(final Model model, final int address, final byte[] virtualAddress) {
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_model_subscription_del(model, address, virtualAddress);
                } catch (ApiException e) {
                    Logger.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Compares models by identity across both notification lists.
     */
    boolean isModelUsed(Model model) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getModel() == model) {
                return true;
            }
        }

        for (Value value : groupNotificationCallbacks) {
            if (value.request.getModel() == model) {
                return true;
            }
        }

        return false;
    }

    /**
     * getSchedulerClient runs first so the client, with this adapter as its callback, exists
     * before subscribing. If either step throws, the callback gets the error and nothing is
     * registered. A group request lands in groupNotificationCallbacks and is later matched in
     * message like any multicast entry.
     */
    public void addNotification(SchedulerClientRequest request, SchedulerClientCallback callback) {
        try {
            getSchedulerClient();
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
            return;
        }

        if (request.isGroupRequest()) {
            groupNotificationCallbacks.add(new Value(request, callback));
        } else {
            elementNotificationCallbacks.add(new Value(request, callback));
        }
    }

    /**
     * Entry point from the low-level client. One response object is offered to all four lists, so
     * a single message can complete a pending get and also reach notification listeners.
     */
    @Override
    public void message(int elem_index, int src, int dst, int app_index, int message_flags, EventType eventType, byte[] status) {
        SchedulerClientResponse clientResponse = new SchedulerClientResponse();
        clientResponse.setElemIndex(elem_index);
        clientResponse.setSrc(src);
        clientResponse.setDst(dst);
        clientResponse.setAppIndex(app_index);
        clientResponse.setMessageFlags(message_flags);
        clientResponse.setEventType(eventType);
        clientResponse.setStatus(status);

        processResponseForUnicast(clientResponse);
        processResponseForMulticast(clientResponse);
        processResponseForElementNotifications(clientResponse);
        processResponseForGroupNotifications(clientResponse);
    }

    /**
     * Only the first matching unicast entry is completed and removed. With two identical requests
     * pending, the second waits for the next matching message.
     */
    void processResponseForUnicast(SchedulerClientResponse clientResponse) {
        Value matchedValue = findUnicastValue(unicastCallbacks, clientResponse);
        if (matchedValue != null) {
            matchedValue.callback.result(matchedValue.request, clientResponse, null);
            unicastCallbacks.remove(matchedValue);
        }
    }

    /**
     * Callbacks run on a separate list of matches built under the lock, not while iterating the
     * shared list.
     */
    void processResponseForMulticast(SchedulerClientResponse clientResponse) {
        List<Value> matchedValues = findMulticastValues(multicastCallbacks, clientResponse);

        for (Value value : matchedValues) {
            value.callback.result(value.request, clientResponse, null);
        }
    }

    void processResponseForElementNotifications(SchedulerClientResponse clientResponse) {

        List<Value> result = findMulticastValues(elementNotificationCallbacks, clientResponse);
        for (Value value : result) {
            value.callback.result(value.request, clientResponse, null);
        }
    }

    void processResponseForGroupNotifications(SchedulerClientResponse clientResponse) {

        List<Value> result = findMulticastValues(groupNotificationCallbacks, clientResponse);
        for (Value value : result) {
            value.callback.result(value.request, clientResponse, null);
        }
    }

    Value findValue(List<Value> callbacks, SchedulerClientRequest request) {
        for (Value value : callbacks) {
            if (value.request == request) {
                return value;
            }
        }
        return null;
    }

    /**
     * Iteration of a Collections.synchronizedList must hold the list's lock, so adds and removes
     * from other threads cannot interleave with the scan.
     */
    private Value findUnicastValue(List<Value> callbacks, SchedulerClientResponse response) {
        synchronized (callbacks) {
            for (Value value : callbacks) {
                if (value.matchesResponse(response)) {
                    return value;
                }
            }
        }

        return null;
    }

    /**
     * Matches are copied into a new list under the lock. Callbacks invoked afterwards can
     * therefore change the source list without disturbing this iteration.
     */
    private List<Value> findMulticastValues(List<Value> callbacks, SchedulerClientResponse response) {
        List<Value> matchedValues = new ArrayList<>();

        synchronized (callbacks) {
            for (Value value : callbacks) {
                if (value.matchesResponse(response)) {
                    matchedValues.add(value);
                }
            }
        }

        return matchedValues;
    }

    /**
     * Pairs a request with the callback that receives its result, a cancellation or an error.
     */
    static class Value {

        private final SchedulerClientRequest request;
        private final SchedulerClientCallback callback;

        Value(SchedulerClientRequest request, SchedulerClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * A response matches when its source is the request's server address or one of the
         * request's listed source addresses, and the element index, app key index and the
         * scheduler request's own response check all agree. For example, a request to server 5
         * listing source 6 matches a message from 6 with the same element and app key indexes, if
         * the scheduler request accepts it.
         */
        boolean matchesResponse(SchedulerClientResponse response) {
            boolean matchSrc = request.getServerAddress() == response.getSrc() ||
                    (request.getSourceAddresses() != null && request.getSourceAddresses().contains(response.getSrc()));

            boolean matchElementIndex = request.getElemIndex() == response.getElemIndex();
            boolean matchAppKeyIndex = request.getAppKeyIndex() == response.getAppIndex();
            boolean matchResponseType = request.getSchedulerRequest().matchesResponse(response);
            return matchSrc && matchElementIndex && matchAppKeyIndex && matchResponseType;
        }

        public SchedulerClientRequest getRequest() {
            return request;
        }

        public SchedulerClientCallback getCallback() {
            return callback;
        }
    }

    /**
     * Receives either a response or an error. On cancellation or failure the response is null; for
     * an unacknowledged set both are null.
     */
    public interface SchedulerClientCallback {
        void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error);
    }
}
