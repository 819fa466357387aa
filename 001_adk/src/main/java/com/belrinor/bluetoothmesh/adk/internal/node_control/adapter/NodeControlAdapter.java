/*
 * Turns node-control requests into configuration-client calls that add or delete application keys
 * and network keys on a node. Each public method first wraps the caller's callback in a low-level
 * AppKeyCallback or NetKeyCallback, then makes the call. Each outcome reaches the caller through
 * one result method, either synchronously when the call throws ApiException, or later through the
 * wrapper's success or failure. Every result carries the original request, and in each path one of
 * response and error is null.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.GroupGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.SubnetGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.GroupGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.SubnetGenericResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.NetKeyCallback;

public class NodeControlAdapter {

    /**
     * The client is looked up through the singleton on every call and never cached, so each
     * request uses whatever mesh the singleton holds at that moment.
     */
    ConfigurationClient configurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    public void bindAppKeyToNode(GroupGenericRequest request, GroupCallback callback) {
        // The wrapper is built before the call because the client needs it as an argument; if the
        // call throws, the wrapper goes unused and the error is reported below instead.
        AppKeyCallback appKeyCallback = map(request, callback);

        try {
            configurationClient().mesh_configuration_client_appkey_add(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementAddress(),
                    request.getBindSubnetKeyIndex(),
                    request.getApplicationKeyIndex(),
                    appKeyCallback);
        } catch (ApiException ex) {
            // The error reaches the caller on the calling thread, before this method returns, with
            // the response set to null.
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void unbindAppKeyFromNode(GroupGenericRequest request, GroupCallback callback) {
        AppKeyCallback appKeyCallback = map(request, callback);

        try {
            // This matches bindAppKeyToNode argument for argument, changing only the client
            // operation from add to delete.
            configurationClient().mesh_configuration_client_appkey_delete(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementAddress(),
                    request.getBindSubnetKeyIndex(),
                    request.getApplicationKeyIndex(),
                    appKeyCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void addNodeToSubnet(SubnetGenericRequest request, SubnetCallback callback) {
        // The overload of map is chosen from the request's static type, so a SubnetGenericRequest
        // produces a NetKeyCallback.
        NetKeyCallback netKeyCallback = map(request, callback);

        try {
            // No application key index is passed here; the bind subnet key index is the key the
            // call acts on.
            configurationClient().mesh_configuration_client_netkey_add(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementAddress(),
                    request.getBindSubnetKeyIndex(),
                    netKeyCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    public void removeNodeFromSubnet(SubnetGenericRequest request, SubnetCallback callback) {
        NetKeyCallback netKeyCallback = map(request, callback);

        try {
            configurationClient().mesh_configuration_client_netkey_delete(request.getDeviceKeyIndex(),
                    request.getCryptoSubnetKeyIndex(),
                    request.getDevicePrimaryElementAddress(),
                    request.getBindSubnetKeyIndex(),
                    netKeyCallback);
        } catch (ApiException ex) {
            callback.result(request, null, new ErrorType(ex));
        }
    }

    /**
     * Success ignores both indices it receives and reports an empty GroupGenericResponse; failure
     * wraps the raw error code in an ErrorType.
     */
    private AppKeyCallback map(final GroupGenericRequest request, final GroupCallback callback) {
        return new AppKeyCallback() {
            @Override
            public void success(int app_key_index, int net_key_index) {
                callback.result(request, new GroupGenericResponse(), null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, null, new ErrorType(error_code));
            }
        };
    }

    /**
     * This mirrors the group mapping, but success builds a SubnetGenericResponse and again ignores
     * the reported indices.
     */
    private NetKeyCallback map(final SubnetGenericRequest request, final SubnetCallback callback) {
        return new NetKeyCallback() {
            @Override
            public void success(int app_key_index, int net_key_index) {
                callback.result(request, new SubnetGenericResponse(), null);
            }

            @Override
            public void failure(int error_code) {
                callback.result(request, null, new ErrorType(error_code));
            }
        };
    }

    /**
     * One method serves both outcomes, so implementers must check whether error is null before
     * using response.
     */
    public interface GroupCallback {
        void result(GroupGenericRequest request, GroupGenericResponse response, ErrorType error);
    }

    public interface SubnetCallback {
        void result(SubnetGenericRequest request, SubnetGenericResponse response, ErrorType error);
    }
}
