/*
 * Sends Generic model get and set requests, vendor messages and model subscriptions through the
 * mesh stack, and turns each status callback back into caller callbacks. Each get or set first
 * records a request-callback binding, in the unicast list for a single target or the multicast
 * list for a group target, then sends through a Generic client created on first use. When a status
 * arrives, mesh_generic_client_impl_status builds a GenericClientResponse and offers it in turn to
 * the unicast bindings, which are dropped after a match, to the multicast bindings, which stay,
 * and to the notification map filled by subscribeToRequest. The client and the transaction counter
 * are static, so every instance shares them, including one installed with setInstance.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSubscribeRequest;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Generic;
import com.belrinor.bluetoothmesh.adk_low.GenericCallback;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.VendorClient;
import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter for Generic Client Corelib library
 */

public class GenericAdapter implements GenericCallback {

    /**
     * A get or set caller receives a response with a null error on a matching status, a null
     * response with an error when sending throws, and both null for a set that asks for no reply.
     */
    public interface GenericClientCallback {
        void result(GenericClientResponse response, ErrorType error);
    }

    /**
     * Receives success true with a null error, or false with an error built from the thrown
     * exception or from the stack's error code.
     */
    public interface SetVendorValueCallback {
        void result(VendorControlSetRequest request, boolean success, ErrorType error);
    }

    private static final String TAG = GenericAdapter.class.getSimpleName();

    /**
     * Created eagerly; getInstance returns whichever instance setInstance stored last.
     */
    private static GenericAdapter instance = new GenericAdapter();
    /**
     * Null until getClient or initGenericClient creates it.
     */
    private static Generic client = null;
    /**
     * Next automatic transaction id, starting at 0 and handed out by getNextTransactionId.
     */
    private static Integer transactionId = 0;

    /**
     * Pending single-target requests; a binding is removed by the first status that matches it, or
     * when its send throws.
     */
    final List<RequestCallbackBinding> unicastBindings = Collections.synchronizedList(new ArrayList<RequestCallbackBinding>());
    /**
     * Pending group requests; a matching status does not remove them, so the reply of every member
     * reaches the callback until removeHandler or a send failure drops the binding.
     */
    final List<RequestCallbackBinding> multicastBindings = Collections.synchronizedList(new ArrayList<RequestCallbackBinding>());
    /**
     * Subscribed handlers keyed by element address and state type, so there is at most one handler
     * per pair; a later put replaces the earlier one.
     */
    final ConcurrentHashMap<Pair<Integer, GenericStateType>, ControlAdapterValueGetHandler> notificationMap = new ConcurrentHashMap<>();

    private GenericAdapter() {

    }

    public static GenericAdapter getInstance() {
        return instance;
    }

    public static void setInstance(GenericAdapter genericAdapter) {
        instance = genericAdapter;
    }

    /**
     * Each call creates a new Generic with this adapter as its callback and initialises it,
     * replacing any client created before.
     */
    public synchronized void initGenericClient() {
        client = BluetoothMeshImpl.getInstance().getMesh().createGeneric(this);
        client.mesh_generic_init_all();
    }

    public void getValue(GenericControlGetRequest request, GenericClientCallback callback) {
        // The binding is registered before sending, so a status that arrives as soon as the send
        // is issued can already be matched.
        RequestCallbackBinding requestCallbackBinding = addCallback(callback, new GenericClientRequest(request));

        try {
            getClient().mesh_generic_client_get(
                    request.getModel(),
                    request.getState().getKind(),
                    request.getAppKeyIndex(),
                    request.getAddress(),
                    null,
                    0);

        } catch (ApiException e) {
            // addCallback put the binding in only one list; removing it from both is harmless,
            // because remove on an absent item does nothing.
            unicastBindings.remove(requestCallbackBinding);
            multicastBindings.remove(requestCallbackBinding);
            callback.result(null, new ErrorType(e));
        }
    }

    public void getValueWithParams(GenericControlGetRequest request, GenericClientCallback callback) {
        RequestCallbackBinding requestCallbackBinding = addCallback(callback, new GenericClientRequest(request));

        try {
            // Unlike getValue, this passes the whole request state rather than only its kind.
            getClient().mesh_generic_client_get_params(
                    request.getModel(),
                    request.getState(),
                    request.getAppKeyIndex(),
                    request.getAddress(),
                    null,
                    0);

        } catch (ApiException e) {
            unicastBindings.remove(requestCallbackBinding);
            multicastBindings.remove(requestCallbackBinding);
            callback.result(null, new ErrorType(e));
        }
    }

    public void setValue(GenericControlSetRequest request, GenericClientCallback callback) {
        RequestCallbackBinding requestCallbackBinding = addCallback(callback, new GenericClientRequest(request));

        try {
            // The transaction id is the request's own when it has one, otherwise the next value of
            // the shared counter.
            getClient().mesh_generic_client_set(
                    request.getModel(),
                    request.getAppKeyIndex(),
                    request.getAddress(),
                    null,
                    request.getGenericRequest(),
                    request.getTransitionMs(),
                    request.getDelayMs(),
                    request.getRequestReply(),
                    getTransactionId(request),
                    0);

            // With no reply requested, success is reported at once because no status is expected,
            // so an element request leaves no binding for a later status to match.
            if (!request.getRequestReply()) {
                unicastBindings.remove(requestCallbackBinding);
                callback.result(null, null);
            }

        } catch (ApiException e) {
            unicastBindings.remove(requestCallbackBinding);
            multicastBindings.remove(requestCallbackBinding);
            callback.result(null, new ErrorType(e));
        }
    }

    /**
     * Cancels only the first group binding whose handler is the same object as the given one: its
     * callback gets TASK_CANCELED and the binding is removed, while later bindings with that
     * handler stay.
     */
    public <T> void removeHandler(GenericGroupHandler<T> handler) {
        // Looping over a copy lets the binding be removed inside the loop without a
        // ConcurrentModificationException.
        for (RequestCallbackBinding binding : snapshot(multicastBindings)) {
            if (binding.request.getHandler() == handler) {
                binding.callback.result(null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
                multicastBindings.remove(binding);
                return;
            }
        }
    }

    @Override
    public void mesh_generic_client_impl_status(Model model,
                                                int client,
                                                int server,
                                                GenericState current,
                                                GenericState target,
                                                int remainingMs,
                                                int nonrelayed,
                                                int appKeyIndex) {
        GenericClientResponse response = new GenericClientResponse();
        response.setModel(model);
        response.setClient(client);
        response.setServer(server);
        response.setCurrentState(current);
        response.setTargetState(target);
        response.setRemainingMs(remainingMs);
        response.setNonrelayed(nonrelayed);
        response.setAppKeyIndex(appKeyIndex);


        // One status is offered to all three consumers, so it can complete a unicast request, feed
        // group callbacks and fire a subscription notification in the same call.
        processResponseForUnicast(response);
        processResponseForMulticast(response);
        processResponseForNotifications(response);
    }

    /**
     * Subscribe to notifications of the generic state of the request's SIG model.
     * Registers the request's notification handler for the element address and
     * adds the request address to the model's subscription list.
     *
     * @param request request get parameters
     */
    public void subscribeToRequest(final GenericControlGetRequest request) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                // Creates the client as a get or set would, so that statuses reach this adapter.
                getClient();
                // The key uses the element address, and processResponseForNotifications looks it
                // up by the server address of the status: a status from server 5 with state kind K
                // reaches the handler stored under (5, K).
                Pair<Integer, GenericStateType> key = new Pair<Integer, GenericStateType>(request.getElementAddress(), request.getControlValueGetSigModel().getGenericStateType());
                notificationMap.put(key, new ControlAdapterValueGetHandler(request, request.getNotificationHandler()));

                Model model = stackModelFinder().getSigModel(request.getControlValueGetSigModel());
                // The subscription uses the request address and virtual address, not the element
                // address used as the map key.
                getStack().mesh_stack_model_subscription_add(model, request.getAddress(), request.getVirtualAddress());
            }
        });
    }

    /**
     * Unsubscribe from notifications of the generic state of the request's SIG model.
     * Removes the registered notification handler and deletes the request address
     * from the model's subscription list.
     *
     * @param request request get parameters
     */
    public void unsubscribeFromRequest(final GenericControlGetRequest request) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Pair<Integer, GenericStateType> key = new Pair<Integer, GenericStateType>(request.getElementAddress(), request.getControlValueGetSigModel().getGenericStateType());
                // Removes whatever handler is stored under this element address and state type,
                // even one that a different request put there.
                notificationMap.remove(key);

                Model model = stackModelFinder().getSigModel(request.getControlValueGetSigModel());
                getStack().mesh_stack_model_subscription_del(model, request.getAddress(), request.getVirtualAddress());
            }
        });
    }

    private RequestCallbackBinding addCallback(GenericClientCallback callback, GenericClientRequest request) {
        RequestCallbackBinding requestCallbackBinding = new RequestCallbackBinding(request, callback);

        // A group request is kept in multicastBindings so that replies from all members can reach the
        // same callback.
        if (request.isGroupRequest()) {
            multicastBindings.add(requestCallbackBinding);
        } else {
            unicastBindings.add(requestCallbackBinding);
        }
        return requestCallbackBinding;
    }

    int getTransactionId(GenericControlSetRequest request) {
        // An explicit id from the request wins; otherwise, with the counter at 7, this request
        // gets 7 and the counter moves to 8.
        Integer tid = request.getTransactionId();
        if (tid == null) {
            tid = getNextTransactionId();
        }
        return tid;
    }

    void processResponseForUnicast(GenericClientResponse response) {
        // Matches are collected and removed after the loop, so every matching binding gets the
        // response; two identical pending requests are both completed by one status.
        Set<RequestCallbackBinding> bindingsToRemove = new HashSet<>();

        for (RequestCallbackBinding requestCallbackBinding : snapshot(unicastBindings)) {
            if (checkBindingMatchesResponse(requestCallbackBinding, response)) {
                requestCallbackBinding.callback.result(response, null);
                bindingsToRemove.add(requestCallbackBinding);
            }
        }
        unicastBindings.removeAll(bindingsToRemove);
    }

    void processResponseForMulticast(GenericClientResponse response) {
        // Bindings are left in place, so later replies from other group members still match.
        for (RequestCallbackBinding requestCallbackBinding : snapshot(multicastBindings)) {
            if (checkBindingMatchesResponse(requestCallbackBinding, response)) {
                requestCallbackBinding.callback.result(response, null);
            }
        }
    }

    void processResponseForNotifications(GenericClientResponse response) {
        // The state kind comes from the current state; a status from a server with no subscribed
        // handler for that kind is ignored here.
        Pair<Integer, GenericStateType> key = new Pair<Integer, GenericStateType>(response.getServer(), response.getCurrentState().getKind());
        ControlAdapterValueGetHandler controlAdapterValueGetHandler = notificationMap.get(key);
        if (controlAdapterValueGetHandler != null) {
            controlAdapterValueGetHandler.getHandler().notification(response);
        }
    }

    /**
     * Copies the list under its own lock, as synchronizedList requires for iteration, so the
     * callbacks then run without holding the lock and may change the list.
     */
    private static List<RequestCallbackBinding> snapshot(List<RequestCallbackBinding> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * All four checks must hold: the same model id, app key index and expected response type, and
     * a status source equal to the server address or found among the source addresses. Example: a
     * group request with sources {2, 3} matches a status from 3 but not one from 4.
     */
    private boolean checkBindingMatchesResponse(RequestCallbackBinding value, GenericClientResponse response) {
        boolean matchModel = value.request.getModel().getModelId() == response.getModel().getModelId();
        boolean matchSrc = value.request.getServerAddress() == response.getServer() ||
                value.request.getSourceAddresses().contains(response.getServer());
        boolean matchAppKeyIndex = value.request.getAppKeyIndex() == response.getAppKeyIndex();
        boolean matchResponse = value.request.getResponseType() == response.getCurrentState().getKind();

        return matchModel && matchSrc && matchAppKeyIndex && matchResponse;
    }

    public void setVendorValue(VendorControlSetRequest request, SetVendorValueCallback callback) {
        // The stack reports the send outcome through this callback; an exception thrown by the
        // send is reported below with success false.
        SendMessageCallback sendMessageCallback = map(request, callback);

        try {
            getVendor().mesh_vendor_model_send(
                    request.getModel(),
                    request.getAppKeyIndex(),
                    request.getAddress(),
                    null,
                    request.getMessage(),
                    request.getMessageFlags(),
                    sendMessageCallback);

        } catch (ApiException e) {
            callback.result(request, false, new ErrorType(e));

        }
    }

    public void vendorSubscribeToRequest(final VendorControlSubscribeRequest request) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = stackModelFinder().getVendorModel(request.getVendorModel());
                // Vendor subscriptions pass no virtual address and register no notification
                // handler.
                getStack().mesh_stack_model_subscription_add(model, request.getAddr(), null);
            }
        });
    }

    public void vendorUnsubscribeFromRequest(final VendorControlSubscribeRequest request) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = stackModelFinder().getVendorModel(request.getVendorModel());
                getStack().mesh_stack_model_subscription_del(model, request.getAddr(), null);
            }
        });
    }

    /**
     * Adapts the stack's success and error-code callbacks to SetVendorValueCallback, keeping the
     * request so it can be passed back with the result.
     */
    private SendMessageCallback map(final VendorControlSetRequest request, final SetVendorValueCallback callback) {
        return new SendMessageCallback() {
            @Override
            public void success() {
                callback.result(request, true, null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, false, new ErrorType(error_code));
            }
        };
    }

    /**
     * Creates and initialises the client on first use; later calls return the same one.
     */
    synchronized Generic getClient() {
        if (client == null) {
            initGenericClient();
        }
        return client;
    }

    /**
     * Returns the current value, then increments it; past Integer.MAX_VALUE the counter wraps to
     * Integer.MIN_VALUE.
     */
    private synchronized int getNextTransactionId() {
        Integer transactionId = GenericAdapter.transactionId;
        GenericAdapter.transactionId += 1;

        return transactionId;
    }

    /**
     * The vendor client and the stack are looked up from BluetoothMeshImpl on each call, not
     * cached.
     */
    VendorClient getVendor() {
        return BluetoothMeshImpl.getInstance().getMesh().getVendorClient();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * A new StackModelFinder and a new MainThreadRunner are created on every call.
     */
    StackModelFinder stackModelFinder() {
        return new StackModelFinder();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Pairs a subscription request with its notification handler; notifications use only the
     * handler.
     */
    static class ControlAdapterValueGetHandler {
        private final GenericControlGetRequest request;
        private final ModelNotificationHandler handler;

        ControlAdapterValueGetHandler(GenericControlGetRequest request, ModelNotificationHandler handler) {
            this.request = request;
            this.handler = handler;
        }

        public GenericControlGetRequest getRequest() {
            return request;
        }

        public ModelNotificationHandler getHandler() {
            return handler;
        }
    }

    /**
     * Links a pending get or set request to the callback that receives its statuses or its error.
     */
    static class RequestCallbackBinding {
        private final GenericClientRequest request;
        private final GenericClientCallback callback;

        RequestCallbackBinding(GenericClientRequest request, GenericClientCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public GenericClientRequest getRequest() {
            return request;
        }

        public GenericClientCallback getCallback() {
            return callback;
        }
    }
}
