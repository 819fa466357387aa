/*
 * Forwards requests that query, bind or unbind an application key on a mesh model to the low-level
 * configuration client, and turns its replies into typed callbacks. Each public method first wraps
 * the caller's callback in a low-level callback through one of the map overloads, then issues the
 * configuration request. The result arrives later through that wrapper, or at once if the client
 * throws ApiException. On every path the caller's callback gets the original request back, so one
 * callback instance can tell several pending requests apart.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestGet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseGet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseSet;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelBindedCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;

public class FunctionalityBinderAdapter {
    /**
     * Looked up on every call rather than cached, so each request goes to whatever mesh the
     * BluetoothMeshImpl singleton holds at that moment.
     */
    public ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    public void getModelBindings(FunctionalityBinderGenericRequestGet request, GetModelApplicationKeyBindingsCallback callback) {
        ModelBindedCallback modelBindedCallback = map(request, callback);
        try {
            // The query names the model's element by index, while bind and unbind pass an element
            // address; the vendor and model IDs together identify the model.
            configurationClient().mesh_configuration_client_model_app_get(
                    request.getDeviceKeyIndex(), request.getCryptoSubnetKeyIndex(), request.getDevicePrimaryElementAddress(),
                    request.getElementIndexForModel(),
                    request.getVendorId(), request.getModelId(), modelBindedCallback);
        } catch (ApiException ex) {
            // A synchronous ApiException goes through the same callback with a null response, so
            // callers handle an immediate failure and a later one the same way.
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void setModelBinding(FunctionalityBinderGenericRequestSet request, SetModelApplicationKeyBindingsCallback callback) {
        ModelCallback modelCallback = map(request, callback);
        try {
            // Binds the application key at getApplicationKeyIndexToBind to the model on the given
            // element, using the device key and subnet key indexes carried in the request.
            configurationClient().mesh_configuration_client_model_app_bind(request.getDeviceKeyIndex(), request.getCryptoSubnetKeyIndex(), request.getDevicePrimaryElementAddress(),
                    request.getElementAddressForModel(), request.getApplicationKeyIndexToBind(),
                    request.getVendorId(), request.getModelId(), modelCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void setModelUnbinding(FunctionalityBinderGenericRequestSet request, SetModelApplicationKeyBindingsCallback callback) {
        ModelCallback modelCallback = map(request, callback);
        try {
            // Takes the same arguments as binding and only the client operation differs, which is
            // why both share one request type and one callback mapping.
            configurationClient().mesh_configuration_client_model_app_unbind(request.getDeviceKeyIndex(), request.getCryptoSubnetKeyIndex(), request.getDevicePrimaryElementAddress(),
                    request.getElementAddressForModel(), request.getApplicationKeyIndexToBind(),
                    request.getVendorId(), request.getModelId(), modelCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Adapts a query callback: on success the reported key indexes are packed into a response, and
     * on failure the numeric code is wrapped in ErrorType with a null response.
     */
    private ModelBindedCallback map(FunctionalityBinderGenericRequestGet request, GetModelApplicationKeyBindingsCallback callback) {
        return new ModelBindedCallback() {
            @Override
            public void success(int[] app_keys_indexes_binded) {
                FunctionalityBinderGenericResponseGet functionalityBinderGenericResponseGet = new FunctionalityBinderGenericResponseGet();
                // The response holds the same array reference that the client passed to success.
                functionalityBinderGenericResponseGet.setIndexesOfBindedAppKeys(app_keys_indexes_binded);
                callback.result(request, functionalityBinderGenericResponseGet, null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, null, new ErrorType(error_code));
            }
        };
    }

    /**
     * Adapts a set callback and is shared by bind and unbind, so the caller's callback cannot tell
     * from the response which operation ran.
     */
    private ModelCallback map(FunctionalityBinderGenericRequestSet request, SetModelApplicationKeyBindingsCallback callback) {
        return new ModelCallback() {
            @Override
            public void success() {
                callback.result(request, new FunctionalityBinderGenericResponseSet(), null);
            }

            @Override
            public void failure(int error_code) {
                // Unlike the query path, a failure still delivers a non-null empty response, so
                // callers must test errorType, not response, to detect failure.
                callback.result(request, new FunctionalityBinderGenericResponseSet(), new ErrorType(error_code));
            }
        };
    }

    /**
     * errorType is null on success; response may be null when the client threw before sending the
     * request.
     */
    public interface SetModelApplicationKeyBindingsCallback {
        void result(FunctionalityBinderGenericRequestSet request, FunctionalityBinderGenericResponseSet response, ErrorType errorType);
    }

    /**
     * errorType is null on success, and then the response carries the bound key indexes; on every
     * failure path the response is null.
     */
    public interface GetModelApplicationKeyBindingsCallback {
        void result(FunctionalityBinderGenericRequestGet request, FunctionalityBinderGenericResponseGet response, ErrorType errorType);
    }
}
