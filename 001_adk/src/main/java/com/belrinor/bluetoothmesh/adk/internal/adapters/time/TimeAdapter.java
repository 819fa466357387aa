/*
 * Bridges the app's time-model requests to a single low-level TimeClient and routes its incoming
 * messages back to the waiting callbacks. Each get or set records a Value (request plus callback)
 * in a list before sending, so a fast reply still finds it; a send failure removes it again and
 * reports the error. Every message from the stack is wrapped in a TimeClientResponse and offered
 * to all four lists in turn. Unicast entries are dropped after their first matching reply, while
 * group and notification entries stay until removeHandler cancels them. Notification entries also
 * add a model subscription, which is removed once no remaining entry uses that model.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;
import com.belrinor.bluetoothmesh.adk_low.TimeClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the TimeCallback handed to createTimeClient, so the stack calls message on this one
 * instance for every time event.
 */
public class TimeAdapter implements TimeCallback {
    private static String TAG = TimeAdapter.class.getSimpleName();

    /**
     * Eager singleton behind a private constructor, so every caller shares the same callback
     * lists.
     */
    private static TimeAdapter adapter = new TimeAdapter();
    /**
     * Static and created lazily by getClient; it stays null until the first request or
     * notification needs it.
     */
    private static TimeClient client = null;

    /**
     * Pending requests to one node: an entry is removed as soon as one response matches it.
     */
    final List<Value> unicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Pending group requests: these are answered on every matching response and are only removed
     * by removeHandler(TimeGroupHandler).
     */
    final List<Value> multicastCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Element publication subscriptions registered through addNotification for non-group requests.
     */
    final List<Value> elementNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());
    /**
     * Group publication subscriptions registered through addNotification for group requests.
     */
    final List<Value> groupNotificationCallbacks = Collections.synchronizedList(new ArrayList<Value>());

    private TimeAdapter() { }

    public static TimeAdapter getInstance() {
        return adapter;
    }


    // ------ GETS ------


    public void get(TimeClientRequest request, TimeClientCallback callback) {
        // The entry is registered before the message is sent so that a status arriving before the
        // call returns still finds its callback.
        addCallback(request, callback);

        try {
            getClient().mesh_time_client_get_time(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex());
        } catch (ApiException e) {
            Log.e(TAG, "get error: " + e.toString());
            // On a send failure the entry is taken out first, so no later message can reach it,
            // and the caller then gets a null response with the wrapped ApiException.
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getZone(TimeClientRequest request, TimeClientCallback callback) {
        // Same flow as get; only the low-level client call differs.
        addCallback(request, callback);

        try {
            getClient().mesh_time_client_get_time_zone(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex());
        } catch (ApiException e) {
            Log.e(TAG, "getZone error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getRole(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);

        try {
            getClient().mesh_time_client_get_time_role(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex());
        } catch (ApiException e) {
            Log.e(TAG, "getRole error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    public void getTaiUtcDelta(TimeClientRequest request, TimeClientCallback callback) {
        addCallback(request, callback);

        try {
            getClient().mesh_time_client_get_tai_utc_delta(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex());
        } catch (ApiException e) {
            Log.e(TAG, "getTaiUtcDelta error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }


    // ----- SETS ----- //


    @SuppressWarnings("unchecked")
    public void set(TimeClientRequest<TimeSet> request, TimeClientCallback callback) {
        // Payload is read before registering; the cast to TimeSet is unchecked because the
        // callback lists keep raw TimeClientRequest types.
        TimeSet timeSet = request.getRequest();

        addCallback(request, callback);

        try {
            getClient().mesh_time_client_set_time(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    timeSet.getTaiSeconds(),
                    timeSet.getSubseconds(),
                    timeSet.getUncertainty(),
                    convertBooleanToInt(timeSet.getTimeAuthority()),
                    timeSet.getTaiUtcDelta(),
                    timeSet.getTimeZoneOffset()
            );
        } catch (ApiException e) {
            Log.e(TAG, "set error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    @SuppressWarnings("unchecked")
    public void setZone(TimeClientRequest<TimeZoneSet> request, TimeClientCallback callback) {
        TimeZoneSet timeZoneSet = request.getRequest();

        addCallback(request, callback);

        try {
            getClient().mesh_time_client_set_time_zone(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    timeZoneSet.getTimeZoneOffsetNew(),
                    timeZoneSet.getTaiOfZoneChange()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setZone error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    @SuppressWarnings("unchecked")
    public void setTaiUtcDelta(TimeClientRequest<TimeTaiUtcDeltaSet> request, TimeClientCallback callback) {
        TimeTaiUtcDeltaSet timeTaiUtcDeltaSet = request.getRequest();

        addCallback(request, callback);

        try {
            getClient().mesh_time_client_set_tai_utc_delta(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    timeTaiUtcDeltaSet.getTaiUtcDeltaNew(),
                    timeTaiUtcDeltaSet.getTaiOfDeltaChange()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setTaiUtcDelta error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }

    @SuppressWarnings("unchecked")
    public void setRole(TimeClientRequest<TimeRoleSet> request, TimeClientCallback callback) {
        TimeRoleSet timeRoleSet = request.getRequest();

        addCallback(request, callback);

        try {
            getClient().mesh_time_client_set_time_role(
                    request.getElement(),
                    request.getServerAddress(),
                    request.getAppKeyIndex(),
                    timeRoleSet.getTimeRole().getValue()
            );
        } catch (ApiException e) {
            Log.e(TAG, "setRole error: " + e.toString());
            removeCallback(request);
            callback.result(request, null, new ErrorType(e));
        }
    }


    // ----- Other ----


    private int convertBooleanToInt(boolean timeAuthority) {
        return timeAuthority ? 1 : 0;
    }

    /**
     * Synchronized so that concurrent first callers cannot create two clients. The field is
     * assigned only after mesh_time_client_init succeeds, so if creation or init throws, client
     * stays null and the next call tries again.
     */
    synchronized TimeClient getClient() throws ApiException {
        if (client == null) {
            TimeClient newClient = BluetoothMeshImpl.getInstance().getMesh().createTimeClient(this);

            // The client is initialised on the element that hosts the stack's time model.
            Model model = new StackModelFinder().getTimeModel();

            newClient.mesh_time_client_init(model.getElem());
            client = newClient;
        }
        return client;
    }

    /**
     * Finds the first group request owned by this handler (compared by identity), reports
     * TASK_CANCELED to its callback and drops it.
     */
    public synchronized void removeHandler(TimeGroupHandler handler) {
        for (Value value : multicastCallbacks) {
            if (value.request.getHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastCallbacks.remove(value);
                // Returning right after the removal ends the loop, so the list is not iterated any
                // further once it has been changed.
                return;
            }
        }
    }

    /**
     * Same cancel-and-remove as above for an element publication subscription. After removal, the
     * model's subscription is deleted only if no other notification entry still refers to the same
     * model instance.
     */
    public synchronized void removeHandler(TimeElementPublicationHandler handler) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getElementPublicationHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                elementNotificationCallbacks.remove(value);

                if (isModelNotUsed(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }
                return;
            }
        }
    }

    /**
     * Group publication counterpart of the element version; the unsubscribe uses the group address
     * stored as the request's server address.
     */
    public synchronized void removeHandler(TimeGroupPublicationHandler handler) {
        for (Value value : groupNotificationCallbacks) {
            if (value.request.getGroupPublicationHandler() == handler) {
                value.callback.result(value.request, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                groupNotificationCallbacks.remove(value);

                if (isModelNotUsed(value.request.getModel())) {
                    unsubscribe(value.request.getModel(), value.request.getServerAddress(), null);
                }
                return;
            }
        }
    }

    /**
     * The list is chosen by isGroupRequest, which decides whether a response later removes the
     * entry (unicast) or leaves it in place (multicast).
     */
    private void addCallback(TimeClientRequest request, TimeClientCallback callback) {
        Value value = new Value(request, callback);
        if (request.isGroupRequest()) {
            multicastCallbacks.add(value);
        } else {
            unicastCallbacks.add(value);
        }
    }

    /**
     * Looks the entry up by request identity in the list that addCallback chose; a request that
     * was never added is ignored.
     */
    private void removeCallback(TimeClientRequest request) {
        if (request.isGroupRequest()) {
            Value value = findValue(multicastCallbacks, request);
            if (value != null) {
                multicastCallbacks.remove(value);
            }
        } else {
            Value value = findValue(unicastCallbacks, request);
            if (value != null) {
                unicastCallbacks.remove(value);
            }
        }
    }

    @Override
    public void message(int element, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data) {
        TimeClientResponse response = new TimeClientResponse();
        response.setElement(element);
        response.setAppKeyIndex(appKeyIndex);

        response.setSrc(src);
        response.setDst(dst);

        response.setEventType(eventType);

        response.setData(data);

        // Unicast first, so a one-off request is answered and removed before the longer-lived
        // listeners see the same message.
        processResponseForUnicast(response);
        processResponseForMulticast(response);

        processResponseForElementNotifications(response);
        processResponseForGroupNotifications(response);
    }


    // NOTIFICATIONS

    public void addNotification(TimeClientRequest request, TimeClientCallback callback) {
        // getClient is called before subscribing so that the stack's time client exists before
        // messages can arrive for the new subscription. If either step throws, the callback gets
        // the error and nothing is registered.
        Value value = new Value(request, callback);

        try {
            getClient();
            subscribe(request.getModel(), request.getServerAddress(), null);
        } catch (ApiException e) {
            callback.result(request, null, new ErrorType(e));
            return;
        }

        // Group notifications and element notifications go to separate lists so that each
        // removeHandler overload searches only its own kind.
        if (request.isGroupRequest()) {
            groupNotificationCallbacks.add(value);
        } else {
            elementNotificationCallbacks.add(value);
        }
    }

    /**
     * The subscription change is forced onto the main thread, and an ApiException from the stack
     * is passed back to the caller through ApiExceptionThrowingRunnable.
     */
    void subscribe(final Model model, final int address, final byte[] virtualAddress) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {

            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_model_subscription_add(model, address, virtualAddress);
            }
        });
    }

    /**
     * Also runs on the main thread, but here a stack error is only logged, so callers that are
     * cancelling a handler never see it.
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
     * Scans both notification lists for the same Model instance by identity; true means no
     * remaining subscription needs it.
     */
    private boolean isModelNotUsed(Model model) {
        for (Value value : elementNotificationCallbacks) {
            if (value.request.getModel() == model) return false;
        }

        for (Value value : groupNotificationCallbacks) {
            if (value.request.getModel() == model) return false;
        }

        return true;
    }

    /**
     * Searches again after each removal so that several identical pending requests are all
     * answered by one response. For example, two gets to the same node leave the loop only after
     * both are removed.
     */
    private void processResponseForUnicast(TimeClientResponse response) {
        Value value = findUnicastValue(unicastCallbacks, response);
        while (value != null) {
            value.callback.result(value.request, response, null);
            unicastCallbacks.remove(value);
            value = findUnicastValue(unicastCallbacks, response);
        }
    }

    /**
     * Callbacks are run from a copied list, so none of these entries are removed here and each
     * keeps receiving matching responses.
     */
    private void processResponseForMulticast(TimeClientResponse response) {
        List<Value> values = findMulticastValue(multicastCallbacks, response);

        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }


    private void processResponseForElementNotifications(TimeClientResponse response) {
        List<Value> values = findMulticastValue(elementNotificationCallbacks, response);

        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }

    private void processResponseForGroupNotifications(TimeClientResponse response) {
        List<Value> values = findMulticastValue(groupNotificationCallbacks, response);

        for (Value value : values) {
            value.callback.result(value.request, response, null);
        }
    }

    /**
     * Matches by reference identity, not by field values, so only the exact request object passed
     * to addCallback is found.
     */
    Value findValue(List<Value> callbacks, TimeClientRequest request) {
        for (Value value : callbacks) {
            if (value.request == request) {
                return value;
            }
        }
        return null;
    }

    private Value findUnicastValue(List<Value> callbacks, TimeClientResponse response) {
        // Iterating a Collections.synchronizedList needs a manual lock on the list; the lock is
        // held only during the search and is released before any callback runs.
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
     * Collects the matches into a new list inside the lock, so callbacks run unlocked and cannot
     * block other threads that use the list.
     */
    private List<Value> findMulticastValue(List<Value> callbacks, TimeClientResponse response) {
        List<Value> result = new ArrayList<>();
        synchronized (callbacks) {
            for (Value value : callbacks) {
                if (value.matchesResponse(response)) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /**
     * Pairs one request with the callback that receives its result, error or cancellation.
     */
    static class Value {
        private final TimeClientRequest request;
        private final TimeClientCallback callback;

        Value(TimeClientRequest request, TimeClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        boolean matchesResponse(TimeClientResponse response) {
            // The source matches the request's server address, or any group source address. For
            // example, with server address 5 and sources {7, 9}, a response from 9 matches through
            // the set, but one from 8 fails both tests.
            boolean matchSrc = request.getServerAddress() == response.getSrc() ||
                    request.getSourceAddresses() != null && request.getSourceAddresses().contains(response.getSrc());
            boolean matchElement = request.getElement() == response.getElement();
            boolean matchAppKeyIndex = request.getAppKeyIndex() == response.getAppKeyIndex();

            // The payload type applies its own check to the response, on top of the element,
            // source and app key index tests.
            boolean matchResponse = request.getRequest().matchesResponse(response);

            return matchElement && matchSrc && matchAppKeyIndex && matchResponse;
        }

        public TimeClientRequest getRequest() {
            return request;
        }

        public TimeClientCallback getCallback() {
            return callback;
        }
    }

    /**
     * Called exactly once per outcome for unicast requests. It receives a response and a null
     * error on success, or a null response and an error on failure or cancellation.
     */
    public interface TimeClientCallback {
        void result(TimeClientRequest request, TimeClientResponse response, ErrorType error);
    }

    /**
     * A new runner is returned on each call; this and getStack are package-visible methods that
     * wrap access to the runner and the mesh stack.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }


}
