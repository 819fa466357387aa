package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Proxy;
import com.belrinor.bluetoothmesh.adk_low.ProxyGattCallbackNative;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyGattAdapter {

    private static final String TAG = ProxyGattAdapter.class.getSimpleName();

    private static ProxyGattAdapter proxyGattAdapter = new ProxyGattAdapter();

    /**
     * Function to get the singleton instance.
     *
     * @return - instance
     */
    public static ProxyGattAdapter getInstance() {
        return proxyGattAdapter;
    }

    /**
     * Keyed by gatt handle. An entry exists from the connect request until a failure or
     * disconnected result, so it means connecting or connected.
     */
    private final ConcurrentHashMap<Integer, ProxyGattConnection> proxyConnections = new ConcurrentHashMap<>();

    /**
     * Keyed by proxy handle, so it holds at most one pending allow or deny callback per proxy. A
     * newer request replaces the older callback.
     */
    private final ConcurrentHashMap<Long, ProxyGattCallback> proxyGattCallbacks = new ConcurrentHashMap<>();

    private Handler userHandler = new Handler(Looper.getMainLooper());

    /**
     * Function to get the proxy for connection.
     *
     * @return - proxy
     */
    public Proxy getProxy() {
        return BluetoothMeshImpl.getInstance().getMesh().getProxy();
    }

    public class ProxyGattConnection {
        boolean connected;
        ProxyGattAdapterConnectionCallback proxyGattAdapterConnectionCallback;
        ProxyGattAdapterDisconnectCallback proxyGattAdapterDisconnectCallback;
        /**
         * Stays 0 until the connect success callback stores the native proxy handle.
         */
        long proxyHandle;
    }

    /**
     * Function established connection with given proxy server.
     *
     * @param gatt_handle - gatt handler number.
     * @param callback    - callback to be called upon connection.
     */
    public void connectToProxy(final int gatt_handle, final ProxyGattAdapterConnectionCallback callback) {
        // Posted to the main looper, so connect requests are checked and registered one at a time.
        userHandler.post(new Runnable() {
            @Override
            public void run() {

                // A repeated connect for a handle already present is ignored, and its callback is
                // not called.
                if (proxyConnections.containsKey(gatt_handle)) {
                    Logger.d(TAG, "connectToProxy: proxyConnections map already contains proxyGattConnection for key: gattHandle=" + gatt_handle);
                    return;
                }

                final ProxyGattConnection proxyGattConnection = new ProxyGattConnection();
                proxyGattConnection.proxyGattAdapterConnectionCallback = callback;
                // Registered before the native connect call, so handleConnectResult finds the
                // entry even if the result arrives during the call.
                proxyConnections.put(gatt_handle, proxyGattConnection);

                getProxy().mesh_proxy_gatt_connect(gatt_handle, new ProxyConnectCallback() {
                    @Override
                    public void success(long proxy_handle, boolean connected) {
                        Logger.d(TAG, "ProxyConnectCallback proxyHandler=" + proxy_handle + " connected=" + connected);
                        // Stored before handleConnectResult runs, so later disconnect, allow and
                        // deny calls use this handle.
                        proxyGattConnection.proxyHandle = proxy_handle;
                        handleConnectResult(connected, gatt_handle);
                    }

                    @Override
                    public void failure(int error_code) {
                        Logger.d(TAG, "ProxyConnectCallback failure");
                        // Removed before the callback runs, so the caller can retry connectToProxy
                        // for this handle from inside failure.
                        proxyConnections.remove(gatt_handle);
                        callback.failure(new ErrorType(error_code));
                    }
                });
            }
        });
    }

    /**
     * Function to close prevoiusly established connection with proxy.
     *
     * @param gatt_handle - gatt handler number.
     * @param callback    - callback to be called upon closing of connection.
     */
    public void disconnectProxy(final int gatt_handle, final ProxyGattAdapterDisconnectCallback callback) {

        Logger.d(TAG, "disconnectProxy: gattHandle=0x" + Integer.toHexString(gatt_handle));
        userHandler.post(new Runnable() {
            @Override
            public void run() {
                final ProxyGattConnection proxyGattConnection = proxyConnections.get(gatt_handle);

                // With no entry, the proxy is treated as already closed and success is reported at
                // once.
                if (proxyGattConnection != null) {

                    proxyGattConnection.proxyGattAdapterDisconnectCallback = callback;
                    try {
                        // The outcome arrives later through handleConnectResult. After an
                        // ApiException, failure is reported, but the entry and the stored callback
                        // stay.
                        getProxy().mesh_proxy_gatt_close(proxyGattConnection.proxyHandle);
                    } catch (ApiException e) {
                        callback.failure(new ErrorType(e));
                    }
                } else {
                    callback.success();
                }
            }
        });
    }

    /**
     * Function to handle callback after connection performed.
     *
     * @param connected - Flag value for connection successful or not.
     * @param gatt_handle - gatt connection handler.
     */
    private void handleConnectResult(boolean connected, int gatt_handle) {

        Logger.d(TAG, "handleConnected connected=" + connected + " gattHandle=0x" + Integer.toHexString(gatt_handle));
        // Handles both the first connect result and later state reports. Each stored callback is
        // one-shot and cleared after it is called.
        synchronized (proxyConnections) {
            ProxyGattConnection proxyGattConnection = proxyConnections.get(gatt_handle);
            if (proxyGattConnection == null)
                return;

            if (connected) {
                // A pending connect callback takes precedence. Otherwise, a connected report while
                // a disconnect is pending means the close did not take effect.
                if (proxyGattConnection.proxyGattAdapterConnectionCallback != null) {
                    proxyGattConnection.proxyGattAdapterConnectionCallback.success();
                    proxyGattConnection.proxyGattAdapterConnectionCallback = null;
                } else {
                    if (proxyGattConnection.proxyGattAdapterDisconnectCallback != null) {
                        proxyGattConnection.proxyGattAdapterDisconnectCallback.failure(new ErrorType(ErrorType.TYPE.COULD_NOT_CLOSE_PROXY_CONNECTION));
                        proxyGattConnection.proxyGattAdapterDisconnectCallback = null;
                    }
                }
            } else { // disconnected
                // Removed on every disconnected report, so isProxyConnected becomes false and a
                // new connect for this handle is accepted.
                proxyConnections.remove(gatt_handle);
                if (proxyGattConnection.proxyGattAdapterDisconnectCallback != null) {
                    proxyGattConnection.proxyGattAdapterDisconnectCallback.success();
                    proxyGattConnection.proxyGattAdapterDisconnectCallback = null;
                } else {
                    // A disconnected report while a connect is still pending means the open
                    // failed.
                    if (proxyGattConnection.proxyGattAdapterConnectionCallback != null) {
                        proxyGattConnection.proxyGattAdapterConnectionCallback.failure(new ErrorType(ErrorType.TYPE.COULD_NOT_OPEN_PROXY_CONNECTION));
                        proxyGattConnection.proxyGattAdapterConnectionCallback = null;
                    }
                }
            }
        }
    }

    /**
     * @param gatt_handle - gatt connection handler.
     * @return - flag for connected or not.
     */
    public boolean isProxyConnected(int gatt_handle) {
        // Also true while a connect is still pending, because the entry is added before the result
        // arrives.
        return proxyConnections.containsKey(gatt_handle);
    }

    /**
     * Function to add new address to allow address list to relay.
     *
     * @param dst         - destination address of the node to relay.
     * @param netkey_idx  - network key index to identify the network.
     * @param gatt_handle - gatt handle for connection.
     * @param proxyGattCallback - proxy gatt callback function.
     */
    public void allowAddress(final int dst, final int netkey_idx, int gatt_handle, final ProxyGattCallback proxyGattCallback) {

        // Without a connection for the handle, this returns without calling the callback.
        final ProxyGattConnection proxyGattConnection = proxyConnections.get(gatt_handle);
        if (proxyGattConnection == null) {
            return;
        }

        // Registered before the request is posted, so the reply in allow_cb can find it.
        proxyGattCallbacks.put(proxyGattConnection.proxyHandle, proxyGattCallback);

        userHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getProxy().mesh_proxy_gatt_allow(proxyGattConnection.proxyHandle, dst, netkey_idx);
                } catch (ApiException e) {
                    // After an ApiException, failure is reported, but the callback stays in
                    // proxyGattCallbacks until a reply for this proxy handle removes it.
                    proxyGattCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Function to add new address to deny address list to relay.
     *
     * @param dst         - destination address of the node to relay.
     * @param netkey_idx  - network key index to identify the network.
     * @param gatt_handle - gatt handle for connection.
     * @param proxyGattCallback - proxy gatt callback function.
     */
    public void denyAddress(final int dst, final int netkey_idx, int gatt_handle, final ProxyGattCallback proxyGattCallback) {

        // Same rules as allowAddress: no connection means no callback, and the callback is
        // registered before posting.
        final ProxyGattConnection proxyGattConnection = proxyConnections.get(gatt_handle);
        if (proxyGattConnection == null) {
            return;
        }

        proxyGattCallbacks.put(proxyGattConnection.proxyHandle, proxyGattCallback);

        userHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getProxy().mesh_proxy_gatt_deny(proxyGattConnection.proxyHandle, dst, netkey_idx);
                } catch (ApiException e) {
                    proxyGattCallback.failure(new ErrorType(e));
                }
            }
        });
    }

    /**
     * Replies look up and remove the callback by proxy handle, so each callback fires at most
     * once. Replies with no callback are ignored. Status 0 is success; any other value becomes an
     * ErrorType.
     */
    private ProxyGattCallbackNative proxyGattCallbackNative = new ProxyGattCallbackNative(new com.belrinor.bluetoothmesh.adk_low.ProxyGattCallback() {

        @Override
        public void allow_cb(long proxy_handle, int status) {
            ProxyGattCallback proxyGattCallback = proxyGattCallbacks.remove(proxy_handle);
            if (proxyGattCallback != null) {
                if (status == 0) {
                    proxyGattCallback.success();
                } else {
                    proxyGattCallback.failure(new ErrorType(status));
                }
            }
        }

        @Override
        public void deny_cb(long proxy_handle, int status) {
            // Shares the map with allow_cb, so a deny reply can complete a pending allow request
            // for the same proxy handle.
            ProxyGattCallback proxyGattCallback = proxyGattCallbacks.remove(proxy_handle);
            if (proxyGattCallback != null) {
                if (status == 0) {
                    proxyGattCallback.success();
                } else {
                    proxyGattCallback.failure(new ErrorType(status));
                }
            }
        }
    });

    public interface ProxyGattAdapterConnectionCallback {

        /**
         * Function call upon successful connection to proxy server.
         *
         */
        void success();

        /**
         * Function to call error on connection to proxy server.
         *
         * @param error - error type that occuered while connecting to proxy server.
         */
        void failure(ErrorType error);
    }

    public interface ProxyGattAdapterDisconnectCallback {

        /**
         * Function call upon successful disconnection from proxy server.
         *
         */
        void success();

        /**
         * Function to call error on disconnection from proxy server.
         *
         * @param error - error type that occuered while disconnecting from proxy server.
         */
        void failure(ErrorType error);
    }

    public interface ProxyGattCallback {

        /**
         * Function call upon successful allow or deny request.
         *
         */
        void success();

        /**
         * Function to call error on allow or deny request.
         *
         * @param error - error type that occuered during the request.
         */
        void failure(ErrorType error);
    }
}
