/*
 * Forwards publication and subscription configuration requests for SIG models to the mesh stack's
 * configuration client and reports each outcome through a RequestCallback. Every public method
 * follows the same path: it wraps the caller's callback in a stack-level PublishCallback or
 * SubscriptionCallback, then passes the request's key indices, destination, element address,
 * vendor id and model id to the matching configuration client call. If that call throws an
 * ApiException, the error goes to the same callback. A result therefore arrives either
 * synchronously, when the call throws, or later when the stack invokes the wrapped callback. The
 * adapter holds no state of its own.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.callback.PublishCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SubscriptionCallback;

public class SigNotificationControlAdapter {

    /**
     * Receives the outcome of one request. On success the response is set and the error is null;
     * on failure the response is null and the error is set. The original request is handed back so
     * one callback can tell several pending requests apart.
     */
    public interface RequestCallback {
        void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error);
    }

    /**
     * Looks the configuration client up through the BluetoothMeshImpl singleton on every call
     * instead of caching it, so each request uses the mesh instance current at that moment.
     */
    ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    /**
     * Reads a model's current publication settings; the stack's reply reaches the callback as a
     * response built from the returned PublishParameters.
     */
    public void getPublicationSettings(final SigNotificationRequest request, final RequestCallback callback) {
        PublishCallback publishCallback = mapToPublishCallback(request, callback);

        try {
            configurationClient().mesh_configuration_client_model_publish(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    publishCallback
            );
        } catch (ApiException ex) {
            // A rejection by the stack is turned into an ErrorType and delivered on the calling
            // thread with a null response, so the callback may run before this method returns.
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Same path as getPublicationSettings, but also sends request.getPublishParameters() as the
     * new settings; the reply is wrapped the same way.
     */
    public void setPublicationSettings(final SigNotificationRequest request, final RequestCallback callback) {
        PublishCallback publishCallback = mapToPublishCallback(request, callback);

        try {
            configurationClient().mesh_configuration_client_model_publish_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getPublishParameters(),
                    publishCallback
            );
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Both the plain address and the virtual address from the request are passed unchanged to the
     * stack call.
     */
    public void addSubscriptionSettings(final SigNotificationRequest request, final RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);

        try {
            configurationClient().mesh_configuration_client_model_subscription_add(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Clears the whole subscription list, so unlike add, delete and set, no address is sent.
     */
    public void clearSubscriptionSettings(final SigNotificationRequest request, final RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);

        try {
            configurationClient().mesh_configuration_client_model_subscription_clear(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    subscriptionCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Reads the subscription list; the byte array the stack returns is handed to the
     * SigNotificationResponse constructor by mapToSubscriptionCallback.
     */
    public void getSubscriptionSettings(final SigNotificationRequest request, final RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);

        try {
            configurationClient().mesh_configuration_client_model_subscription(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    subscriptionCallback
            );
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Removes one subscription, taking the address and virtual address from the request just as
     * addSubscriptionSettings does.
     */
    public void removeSubscriptionSettings(final SigNotificationRequest request, final RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_del(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Call shape matches add and delete; only the stack operation differs.
     */
    public void setSubscriptionSettings(final SigNotificationRequest request, final RequestCallback callback) {
        SubscriptionCallback subscriptionCallback = mapToSubscriptionCallback(request, callback);
        try {
            configurationClient().mesh_configuration_client_model_subscription_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDestination(),
                    request.getElementAddress(),
                    request.getVendorId(),
                    request.getModelId(),
                    request.getAddress(),
                    request.getVirtualAddress(),
                    subscriptionCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Binds the request and the caller's callback into a PublishCallback, so the stack's later
     * reply is matched back to its own request. Success wraps the returned parameters; failure
     * wraps the integer error code.
     */
    private PublishCallback mapToPublishCallback(final SigNotificationRequest request, final RequestCallback callback) {
        return new PublishCallback() {
            @Override
            public void success(PublishParameters publish_params) {
                SigNotificationResponse response = new SigNotificationResponse(publish_params);
                callback.result(request, response, null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, null, new ErrorType(error_code));
            }
        };
    }

    /**
     * Subscription counterpart of mapToPublishCallback, shared by all five subscription methods;
     * the success payload is a byte array instead of PublishParameters.
     */
    private SubscriptionCallback mapToSubscriptionCallback(final SigNotificationRequest request, final RequestCallback callback) {
        return new SubscriptionCallback() {
            @Override
            public void success(byte[] data) {
                SigNotificationResponse response = new SigNotificationResponse(data);
                callback.result(request, response, null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, null, new ErrorType(error_code));
            }
        };
    }

}
