/*
 * Runs the connect and disconnect lifecycle of a mesh GATT proxy on one connectable device. Each
 * public request is posted to a Handler (main looper by default), which records the requested
 * action and its callback. A connect then links the device, after an optional Bluetooth object
 * refresh, and sets up the proxy through the GATT adapter. On success it registers the connection
 * with the mesh, marks it connected, subscribes any beacon observer and opens incoming packets.
 * Every outcome goes through handleResult, which notifies the callback of the pending action,
 * clears it and resets the action to NONE.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.DeviceAdapter;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.DeviceConnectionHandler;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ProxyGattAdapter;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyPacketsControl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

/**
 * Class responsible for handling Gatt Proxy connection for {@link ConnectableDevice}
 */
public class ProxyConnection {

    private static final String TAG = ProxyConnection.class.getSimpleName();

    /**
     * UUIDs of the proxy GATT service and its data-in and data-out characteristics, read from the
     * low-level proxy connection service definition.
     */
    public static final UUID MESH_PROXY_SERVICE = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getService();
    public static final UUID MESH_PROXY_DATA_IN = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getDataIn();
    public static final UUID MESH_PROXY_DATA_OUT = com.belrinor.bluetoothmesh.adk_low.ConnectionCallback.CONNECTION_SERVICE.PROXY.getDataOut();

    private final ConnectableDevice connectableDevice;
    private final BluetoothMeshImpl bluetoothMesh;

    /**
     * Written under this object's lock in the proxy adapter callbacks and read through the
     * synchronized isConnected, so all access shares one monitor.
     */
    private boolean connected = false;

    /**
     * Caller of the pending connect; handleResult sets it to null once notified, and
     * replaceErrorCallback swaps in a wrapper while connected.
     */
    private ConnectionCallback connectionCallback;
    private DisconnectionCallback disconnectionCallback;

    private DeviceConnectionHandler deviceConnectionHandler;

    private SecureNetworkBeaconCallback secureNetworkBeaconCallback;

    /**
     * Pending operation: it rejects a duplicate request of the same kind and selects which
     * callback handleResult notifies.
     */
    private enum RequestedAction {CONNECT, DISCONNECT, NONE}

    private RequestedAction requestedAction = RequestedAction.NONE;

    /**
     * Every request step and proxy adapter call is posted here; setUserThread can replace it.
     */
    private Handler userThread;

    /**
     * Its group and provisioner packet permissions are opened only after a successful connect.
     */
    ProxyPacketsControl proxyPacketsControl;

    public ProxyConnection(ConnectableDevice connectableDevice) {
        // Default queue is the main thread's looper, so request work runs there unless replaced.
        userThread = new Handler(Looper.getMainLooper());
        this.proxyGattAdapter = ProxyGattAdapter.getInstance();
        this.connectableDevice = connectableDevice;
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();
        this.deviceConnectionHandler = new DeviceConnectionHandler(connectableDevice);
        proxyPacketsControl = new ProxyPacketsControl(this);
    }

    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    /**
     * Indicates if device is connected as Proxy
     *
     * @return true if connected, false otherwise
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Connect to Proxy
     *
     * @param connectionCallback to be notified about result
     */
    public void connectToProxy(final ConnectionCallback connectionCallback) {
        // Same as the two-argument form with no refresh of the Android Bluetooth object.
        connectToProxy(false, connectionCallback);
    }

    /**
     * Connect to Proxy
     *
     * @param refreshBluetoothDevice flag to for refreshing Android Bluetooth object
     * @param connectionCallback     to be notified about result
     */
    public void connectToProxy(final boolean refreshBluetoothDevice, final ConnectionCallback connectionCallback) {
        Logger.d(TAG,"connectToProxy: refreshBluetoothDevice=" + refreshBluetoothDevice );
        // State checks and the action update run on the handler thread, in posting order with
        // other requests.
        execute(new Runnable() {
            @Override
            public void run() {
                // A second connect while one is pending fails at once with
                // OPERATION_ALREADY_PENDING and keeps the first caller's callback.
                if (requestedAction == RequestedAction.CONNECT) {
                    connectionCallback.error(connectableDevice, new ErrorType(ErrorType.TYPE.OPERATION_ALREADY_PENDING));
                }
                else if (!bluetoothMesh.openingConnectionsAllowed()) {
                    connectionCallback.error(connectableDevice, new ErrorType(ErrorType.TYPE.MAX_CONNECTIONS_ACTIVE));
                }
                else {
                    // Callback and action are set before any step starts, so every later result
                    // reaches this caller through handleResult.
                    ProxyConnection.this.connectionCallback = connectionCallback;
                    requestedAction = RequestedAction.CONNECT;

                    // An existing device link skips straight to proxy setup; otherwise the device
                    // is linked first.
                    if (connectableDevice.isConnected()) {
                        Logger.d(TAG,"connectToProxy: device already connected, connect proxy" );
                        connectProxy();
                    }
                    else {
                        if(refreshBluetoothDevice) {
                            Logger.d(TAG,"connectToProxy: device not connected, refresh and connect to device" );
                            refreshAndConnectToDevice();
                        }
                        else {
                            Logger.d(TAG,"connectToProxy: device not connected, connect to device" );
                            connectToDevice();
                        }
                    }
                }
            }
        });
    }

    /**
     * When there is active connection, this method is replacing connection callback. Error callback is used after replace.
     *
     * @param errorCallback to be notified about error on connection
     * @return true, when successful, false otherwise (When device is not connected)
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean replaceErrorCallback(final ErrorCallback errorCallback) {
        // Only an established connection can be wrapped; otherwise false is returned and the field
        // is left as it is.
        if (isConnected()) {
            final ConnectionCallback oldConnectionCallback = connectionCallback;
            // The wrapper forwards success to the previous callback and sends errors to
            // errorCallback instead.
            connectionCallback = new ConnectionCallback() {
                @Override
                public void success(ConnectableDevice connectableDevice) {
                    oldConnectionCallback.success(connectableDevice);
                }

                @Override
                public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                    errorCallback.handle(errorType);
                }
            };
            return true;
        }
        return false;
    }

    /**
     * Disconnect from Proxy
     *
     * @param disconnectionCallback to be notified about result
     */
    public void disconnect(final DisconnectionCallback disconnectionCallback) {
        execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG,"disconnect proxy" );
                // A disconnect also overrides a pending connect. The action becomes DISCONNECT, so
                // later results go to disconnectionCallback and the connect's callback is not
                // called.
                if (requestedAction == RequestedAction.DISCONNECT) {
                    disconnectionCallback.error(connectableDevice, new ErrorType(ErrorType.TYPE.OPERATION_ALREADY_PENDING));
                }
                else {
                    ProxyConnection.this.disconnectionCallback = disconnectionCallback;
                    requestedAction = RequestedAction.DISCONNECT;

                    disconnectProxy();
                }
            }
        });
    }

    /**
     * Only stored here; it is registered with the device adapter on the next successful proxy
     * connect.
     */
    public void observeSecureNetworkBeacon(SecureNetworkBeaconCallback callback){
        secureNetworkBeaconCallback = callback;
    }

    private void registerSecureNetworkBeaconCallback() {
        // With no observer set, nothing is registered.
        if (secureNetworkBeaconCallback != null) {
            getDeviceAdapter().addSecureNetworkBeaconCallback(this, secureNetworkBeaconCallback);
        }
    }

    /**
     * Removed whenever the proxy is torn down, whether or not an observer was registered.
     */
    private void unregisterSecureNetworkBeaconCallback() {
        getDeviceAdapter().removeSecureNetworkBeaconCallback(this);
    }

    private DeviceAdapter getDeviceAdapter() {
        return DeviceAdapter.getInstance();
    }

    /**
     * Error callback
     */
    public interface ErrorCallback{
        void handle(ErrorType errorType);
    }

    /**
     * Package-private hooks replace the handler and collaborators that the constructor creates.
     */
    void setUserThread(Handler userThread){
        this.userThread = userThread;
    }

    private ProxyGattAdapter proxyGattAdapter;

    void setProxyGattAdapter(ProxyGattAdapter proxyGattAdapter){
        this.proxyGattAdapter = proxyGattAdapter;
    }

    void setDeviceConnectionHandler(DeviceConnectionHandler deviceConnectionHandler){
        this.deviceConnectionHandler = deviceConnectionHandler;
    }

    private void refreshAndConnectToDevice() {
        // On failure the connect error is reported first, which resets the action to NONE. The
        // cleanup in disconnectProxy then ends in handleResult(null) and notifies nobody.
        connectableDevice.refreshBluetoothDevice(new RefreshBluetoothDeviceCallback() {
            @Override
            public void success() {
                Logger.d(TAG,"refreshBluetoothDevice success" );
                connectToDevice();
            }

            @Override
            public void failure() {
                Logger.d(TAG,"refreshBluetoothDevice failure" );
                handleResult(new ErrorType(ErrorType.TYPE.COULD_NOT_REFRESH_BLUETOOTH_DEVICE));
                disconnectProxy();
            }
        });
    }

    private void connectToDevice() {
        Logger.d(TAG,"connectToDevice: " );
        deviceConnectionHandler.connect(new DeviceConnectionHandler.DeviceConnectionHandlerListener() {
            @Override
            public void onConnected() {
                connectProxy();
            }

            @Override
            public void onError(ErrorType errorType) {
                // DISCONNECTED_FROM_DEVICE during a requested disconnect is the expected outcome;
                // any other error is reported to the pending request and followed by cleanup.
                if(requestedAction == RequestedAction.DISCONNECT && errorType.getType() == ErrorType.TYPE.DISCONNECTED_FROM_DEVICE) {
                    // disconnection was requested, nothing to report
                }
                else {
                    handleResult(errorType);
                    disconnectProxy();
                }
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    private void connectProxy() {
        Logger.d(TAG,"connectProxy: " );
        // Posted so the adapter call runs on the handler thread whichever thread delivered
        // onConnected.
        execute(new Runnable() {
            @Override
            public void run() {
                proxyGattAdapter.connectToProxy(connectableDevice.getGattHandle(), new ProxyGattAdapter.ProxyGattAdapterConnectionCallback() {
                    @Override
                    public void success() {
                        Logger.d(TAG,"connectToProxy success" );

                        // Registered with the mesh and marked connected before the caller is told,
                        // so a success callback sees isConnected() true.
                        bluetoothMesh.addActiveMeshConnection(ProxyConnection.this);

                        synchronized (ProxyConnection.this) {
                            connected = true;
                        }
                        registerSecureNetworkBeaconCallback();
                        handleResult(null);
                    }

                    @Override
                    public void failure(ErrorType errorType) {
                        Logger.e(TAG,"connectToProxy failure: " + errorType );
                        // The device link is dropped on proxy failure; connected stays false and
                        // no mesh connection is added.
                        connectableDevice.disconnect();
                        handleResult(errorType);
                    }
                });
            }
        });
    }

    private void disconnectProxy() {
        execute(new Runnable() {
            @Override
            public void run() {
                // With the proxy up, teardown goes through the GATT adapter. connected is cleared
                // only on its success, so a failure leaves it true and reports the error.
                if(isConnected()) {
                    proxyGattAdapter.disconnectProxy(connectableDevice.getGattHandle(), new ProxyGattAdapter.ProxyGattAdapterDisconnectCallback() {
                        @Override
                        public void success() {
                            Logger.d(TAG,"disconnectProxy success" );

                            bluetoothMesh.removeActiveMeshConnection(ProxyConnection.this);

                            synchronized (ProxyConnection.this) {
                                connected = false;
                            }
                            unregisterSecureNetworkBeaconCallback();
                            handleResult(null);
                        }

                        @Override
                        public void failure(ErrorType errorType) {
                            Logger.e(TAG,"disconnectProxy failure: " + errorType );
                            handleResult(errorType);
                        }
                    });
                }
                else {
                    // Without a proxy only local cleanup happens: flag cleared, beacon observer
                    // and mesh registration removed, device link dropped, and the request reported
                    // as success.
                    synchronized (ProxyConnection.this) {
                        connected = false;
                    }
                    unregisterSecureNetworkBeaconCallback();
                    bluetoothMesh.removeActiveMeshConnection(ProxyConnection.this);
                    connectableDevice.disconnect();
                    handleResult(null);
                }
            }
        });
    }

    /**
     * Handler.post queues the task on the handler's looper, so requests and steps run one at a
     * time in the order posted.
     */
    private void execute(final Runnable runnable) {
        userThread.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    private void handleResult(ErrorType errorType) {
        Logger.d(TAG, "handleResult:requestedAction=" + requestedAction
                + ",connectionCallback=" + connectionCallback
                + ",errorType=" + errorType);
        // NONE matches no case, so a result with nothing pending is dropped, though the action is
        // still reset below.
        switch (requestedAction) {
            case CONNECT:
                if (connectionCallback != null) {
                    if (errorType == null){
                        // Incoming packets are opened just before the success callback, only for a
                        // connect.
                        allowIncomingPackets();
                        connectionCallback.success(connectableDevice);
                    }
                    else {
                        connectionCallback.error(connectableDevice, errorType);
                    }
                    connectionCallback = null;
                }
                break;
            case DISCONNECT:
                if (disconnectionCallback != null) {
                    if (errorType == null){
                        disconnectionCallback.success(connectableDevice);
                    }
                    else {
                        disconnectionCallback.error(connectableDevice,errorType);
                    }
                    disconnectionCallback = null;
                }
                break;
        }

        // Reset even when no callback was present, which ends the pending state for any later
        // request.
        requestedAction = RequestedAction.NONE;
    }

    /**
     * Opens both packet paths through the proxy packet control.
     */
    private void allowIncomingPackets(){
        proxyPacketsControl.allowPacketsSentViaGroups();
        proxyPacketsControl.allowPacketsSentViaProvisioner();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    ConnectionCallback getConnectionCallback() {
        return connectionCallback;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    /**
     * Inverts the flag directly, without the proxy adapter, mesh registration or beacon
     * subscription.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void toggleConnected(){
        this.connected = !this.connected;
    }
}
