/*
 * Registers vendor models with the mesh stack's vendor client and routes the stack's incoming
 * vendor messages and publish queries back to the request that registered each model. A shared
 * instance keeps a map from company identifier and model identifier to the registering request.
 * registerSettings installs the instance as the vendor client's callback and adds the entry, and
 * unregisterSettings removes it. message and publishingMessage look the entry up from the Model
 * the stack passes in. Stack calls from the query, register and unregister methods go through
 * MainThreadRunner, and an ApiException they raise propagates to the caller.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettingsMessageHandler;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorSettingsCallback;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.VendorCallback;
import com.belrinor.bluetoothmesh.adk_low.VendorClient;
import com.belrinor.bluetoothmesh.adk_low.VendorPublishMessage;

import java.util.HashMap;
import java.util.Map;

public class VendorNotificationControlAdapter implements VendorCallback {

    /**
     * Eagerly created shared instance; registrations made through it share the one routing map
     * that message and publishingMessage consult.
     */
    private final static VendorNotificationControlAdapter instance = new VendorNotificationControlAdapter();

    public static VendorNotificationControlAdapter getInstance(){
        return instance;
    }

    VendorClient vendorClient(){
        return BluetoothMeshImpl.getInstance().getMesh().getVendorClient();
    }

    MainThreadRunner getMainThreadRunner(){
        return new MainThreadRunner();
    }

    StackModelFinder stackModelFinder(){
        return new StackModelFinder();
    }

    /**
     * A second registration for the same identifier pair replaces the first, so only the latest
     * request receives that model's messages.
     */
    private final Map<Pair<Integer, Integer>, VendorNotificationRequest> registeredRequests = new HashMap<>();

    /**
     * Prefers the local vendor model when both are set, the same order getModel uses, so the map
     * key and the stack model describe one model. For example, company 0x1234 and model 0x0005
     * give the key (0x1234, 0x0005). Throws when the request names neither model.
     */
    private Pair<Integer, Integer> getKey(final VendorNotificationRequest request) throws ApiException {
        if (request.getLocalVendorModel() != null){
            return new Pair<>(
                    request.getLocalVendorModel().getCompanyIdentifier(),
                    request.getLocalVendorModel().getAssignedModelIdentifier()
            );
        } else if (request.getVendorModel() != null) {
            return new Pair<>(
                    request.getVendorModel().vendorCompanyIdentifier(),
                    request.getVendorModel().vendorAssignedModelIdentifier()
            );
        }

        throw new ApiException("Missing vendor model");
    }

    private Model getModel(final VendorNotificationRequest request) throws ApiException {
        if (request.getLocalVendorModel() != null){
            return stackModelFinder().getVendorModel(request.getLocalVendorModel());
        } else if (request.getVendorModel() != null) {
            return stackModelFinder().getVendorModel(request.getVendorModel());
        }

        throw new ApiException("Missing vendor model");
    }

    /**
     * Runs the stack query on the main thread. Any nonzero result counts as registered, so 1 gives
     * true and 0 gives false.
     */
    public VendorNotificationResponse isRegistered(final VendorNotificationRequest request) throws ApiException {
        Integer isRegistered = getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {

                Model model = getModel(request);

                return vendorClient().mesh_vendor_model_registered(model);

            }
        });

        VendorNotificationResponse response = new VendorNotificationResponse();
        response.setAreHandlersRegistered(isRegistered != 0);

        return response;
    }

    /**
     * Fetches the model's publication parameters on the main thread and wraps them in a response
     * as returned.
     */
    public VendorNotificationResponse getPublicationSettings(final VendorNotificationRequest request) throws ApiException {

        PublishParameters publishParameters = getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<PublishParameters>() {
            @Override
            public PublishParameters call() throws ApiException {

                Model model = getModel(request);

                return vendorClient().mesh_vendor_model_publish_setting(model);

            }
        });

        VendorNotificationResponse response = new VendorNotificationResponse();
        response.setPublishParameters(publishParameters);

        return response;
    }

    public void registerSettings(final VendorNotificationRequest request) throws ApiException {

        // The adapter is installed as the vendor callback before the model is registered, so the
        // stack already has this receiver when the registration succeeds.
        vendorClient().setVendorCallback(this);
        // A request naming no vendor model throws here, before the stack is asked to register
        // anything.
        registeredRequests.put(getKey(request), request);
        try {
            getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
                @Override
                public void run() throws ApiException {

                    Model model = getModel(request);
                    vendorClient().mesh_vendor_model_register(model, request.getOpCodes());

                }
            });
        } catch (ApiException e) {
            // Drop the entry again if the stack refused the registration
            registeredRequests.remove(getKey(request));
            throw e;
        }
    }

    /**
     * The stack is asked first; if unregistering throws, the map entry stays and the exception
     * propagates.
     */
    public void unregisterSettings(final VendorNotificationRequest request) throws ApiException {

        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {

                Model model = getModel(request);
                vendorClient().mesh_vendor_model_unregister(model);

            }
        });

        registeredRequests.remove(getKey(request));
    }

    /**
     * A null settings object maps to null, which publishingMessage returns unchanged.
     */
    private VendorPublishMessage map(VendorSettingsCallback.VendorPublicationSettings publicationSettings) {

        if (publicationSettings == null){ return null; }

        return new VendorPublishMessage(publicationSettings.getMessage(), publicationSettings.getFlags());
    }

    @Override
    public void message(Model model, int appKeyIndex, int src, int dst, byte[] va, byte[] message, int messageFlags) {

        // Built the same way as the key from getKey, so the lookup finds the request only if the
        // stack's vendor id and model id equal the identifiers it was registered with. Messages
        // for models not registered here are dropped.
        Pair<Integer, Integer> key = new Pair<>(model.getVendorId(), model.getModelId());

        VendorNotificationRequest request = registeredRequests.get(key);
        if (request == null){ return;}

        // Both handlers are optional and independent, and each one present receives the message.
        // The VendorSettingsCallback gets the request's vendor model and the local handler gets
        // the local vendor model, with their arguments in different orders.
        VendorSettingsCallback callback = request.getVendorCallback();
        if (callback != null) {
            callback.handleMessage(request.getVendorModel(), src, dst, appKeyIndex, message, va, messageFlags);
        }

        LocalVendorSettingsMessageHandler handler = request.getLocalVendorSettingsMessageHandler();
        if (handler != null) {
            handler.message(request.getLocalVendorModel(), appKeyIndex, src, dst, va, message, messageFlags);
        }
    }

    @Override
    public VendorPublishMessage publishingMessage(Model model) {

        Pair<Integer, Integer> key = new Pair<>(model.getVendorId(), model.getModelId());
        VendorNotificationRequest request = registeredRequests.get(key);
        if (request == null) return null;

        VendorSettingsCallback callback = request.getVendorCallback();
        if (callback == null) return null;

        VendorSettingsCallback.VendorPublicationSettings publicationSettings = callback.publicationSettings(request.getVendorModel());
        return map(publicationSettings);
    }

    @Override
    public void publishingMessageComplete(int status, Model model) {

    }
}
