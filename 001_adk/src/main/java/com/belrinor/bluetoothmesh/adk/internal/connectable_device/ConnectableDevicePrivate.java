/*
 * Base for a connectable mesh device whose subclasses supply the GATT operations: disconnect,
 * service queries, subscribe, unsubscribe, write and service refresh. The embedded
 * connectionCallback is registered with the MeshBluetoothAdapter singleton under this device's
 * random handle in onConnected, and the mesh stack then drives it. Connect subscribes to the
 * chosen service's data-out characteristic, send writes to its data-in characteristic and blocks
 * until the write finishes, and close either unsubscribes or disconnects. updateData forwards
 * incoming data to the adapter under the same handle. Connection, disconnection and errors are
 * reported to every registered listener, and the flags service, connected, unsubscribed and
 * usingOneGattConnection are shared between these paths.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceUnsubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ConnectableDevicePrivate {

    /**
     * Logs under the public ConnectableDevice name rather than this class's name.
     */
    private static final String TAG = ConnectableDevice.class.getSimpleName();

    /**
     * Random key that identifies this device in every MeshBluetoothAdapter call; it stays fixed
     * for the object's lifetime.
     */
    private final int gattHandle;
    /**
     * Retries are posted here, so delayed reattempts run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The service the stack last asked to connect over; send writes to its data-in characteristic
     * and connect subscribes to its data-out one. It starts as provisioning.
     */
    ConnectionCallback.CONNECTION_SERVICE service = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING;
    /**
     * Set once a provisioning unsubscribe has started on close, so a repeated close disconnects
     * instead of unsubscribing again; cleared in onDisconnected.
     */
    boolean unsubscribed = false;
    /**
     * When true, one GATT link is reused across services, so connect may first refresh services
     * and close may unsubscribe instead of disconnecting.
     */
    boolean usingOneGattConnection = false;
    /**
     * A concurrent queue lets listeners be added or removed while events are being delivered.
     */
    private final ConcurrentLinkedQueue<ConnectableDevice.ConnectionListener> connectionListeners;
    /**
     * Separates a dropped link from a failed connect in onConnectionError and decides which branch
     * close takes.
     */
    boolean connected = false;

    public ConnectableDevicePrivate() {
        gattHandle = new Random().nextInt();
        connectionListeners = new ConcurrentLinkedQueue<>();
    }

    public abstract void disconnect();

    public abstract int getMTU();

    public abstract boolean hasService(UUID serviceUUID);

    public abstract byte[] getServiceData(UUID serviceUUID);

    public abstract void subscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceSubscriptionCallback connectableDeviceSubscriptionCallback);

    public abstract void unsubscribe(UUID serviceUUID, UUID characteristicUUID, @NonNull ConnectableDeviceUnsubscriptionCallback connectableDeviceUnsubscriptionCallback);

    public abstract void writeData(UUID serviceUUID, UUID characteristicUUID, byte[] data, ConnectableDeviceWriteCallback connectableDeviceWriteCallback);

    public abstract void refreshGattServices(@NonNull RefreshGattServicesCallback refreshGattServicesCallback);

    /**
     * Handed to the adapter in onConnected; the mesh stack calls these methods to open, send over,
     * size and close the link.
     */
    final MeshBluetoothAdapter.GattConnection connectionCallback = new MeshBluetoothAdapter.GattConnection() {
        private static final int RETRY_MAX = 5;
        // Delay between attempts, in milliseconds.
        private static final int RETRY_DELAY = 500;

        // Shared by the refresh, subscribe and unsubscribe retry paths and reset on their
        // successes, so a run of failures in one path counts against the others.
        private int retryCount = 0;
        // Schedules the task and returns true until RETRY_MAX attempts are used, then resets the
        // count and returns false. With 5 and 500 ms, a step is retried at most five times, 500 ms
        // apart, before the caller reports an error.
        private boolean retryTask(Runnable retryTask) {
            if (retryCount >= RETRY_MAX) {
                Logger.d(TAG, "max retries exceeded");

                retryCount = 0;
                return false;
            }

            retryCount += 1;
            mainHandler.postDelayed(retryTask, RETRY_DELAY);
            return true;
        }

        @Override
        public void mesh_platform_gatt_connect(ConnectionCallback.CONNECTION_SERVICE service) {
            Logger.d(TAG, "mesh_platform_gatt_connect");
            ConnectableDevicePrivate.this.service = service;
            // On a shared link the required service may not be discovered yet, so its presence is
            // checked and a service refresh runs first when it is absent.
            if (usingOneGattConnection) {
                if (hasService(service.getService())) {
                    subscribe(service.getService(), service.getDataOut(), provideSubscriptionCallback());
                } else {
                    refreshGattServices(provideRefreshGattServicesCallback(service.getService()));
                }
            } else {
                subscribe(service.getService(), service.getDataOut(), provideSubscriptionCallback());
            }
        }

        private RefreshGattServicesCallback provideRefreshGattServicesCallback(UUID requiredServiceUUID) {
            return new RefreshGattServicesCallback() {
                public void onSuccess() {
                    Logger.d(TAG, "mesh_platform_gatt_connect refreshGattServices success");
                    // After a refresh the service is checked again; if present, the count is
                    // cleared and connect runs again, and this time it subscribes.
                    if (hasService(requiredServiceUUID)) {
                        retryCount = 0;
                        mesh_platform_gatt_connect(service);
                    } else {
                        // A service that is still missing after a refresh is handled like a failed
                        // refresh.
                        retry();
                    }
                }

                @Override
                public void onFail() {
                    Logger.e(TAG, "mesh_platform_gatt_connect refreshGattServices error");
                    retry();
                }

                private void retry() {
                    boolean success = retryTask(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "mesh_platform_gatt_connect refreshGattServices retry");
                            mesh_platform_gatt_connect(service);
                        }
                    });

                    if (!success) {
                        onError(new ErrorType(ErrorType.TYPE.COULD_NOT_REFRESH_GATT_SERVICES));
                    }
                }
            };
        }

        private ConnectableDeviceSubscriptionCallback provideSubscriptionCallback() {
            return new ConnectableDeviceSubscriptionCallback() {
                @Override
                public void onSuccess(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.d(TAG, "mesh_platform_gatt_connect subscription success");
                    // Only after the subscription succeeds is the adapter told that the connection
                    // under this handle is open.
                    getMeshBluetoothAdapter().openGattConnection(gattHandle);
                    retryCount = 0;
                }

                @Override
                public void onFail(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.e(TAG, "mesh_platform_gatt_connect subscription error");
                    boolean success = retryTask(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "mesh_platform_gatt_connect subscription retry");
                            // The retry reruns the whole connect step with the service stored at
                            // that moment.
                            mesh_platform_gatt_connect(service);
                        }
                    });

                    if (!success) {
                        onError(new ErrorType(ErrorType.TYPE.COULD_NOT_SUBSCRIBE_TO_CHARACTERISTIC));
                    }
                }
            };
        }

        private ConnectableDeviceUnsubscriptionCallback provideUnsubscriptionCallback() {
            return new ConnectableDeviceUnsubscriptionCallback() {
                @Override
                public void onSuccess(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.d(TAG, "mesh_platform_gatt_close unsubscription success");
                    // A successful provisioning unsubscribe closes the adapter connection with
                    // false, while onDisconnected passes true.
                    getMeshBluetoothAdapter().closeGattConnection(gattHandle, false);
                    retryCount = 0;
                }

                @Override
                public void onFail(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.e(TAG, "mesh_platform_gatt_close unsubscription error");
                    boolean success = retryTask(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "mesh_platform_gatt_close unsubscription retry");
                            // Because unsubscribed is already true, the rerun of close takes the
                            // disconnect branch if the device is still connected.
                            mesh_platform_gatt_close();
                        }
                    });

                    if (!success) {
                        onError(new ErrorType(ErrorType.TYPE.COULD_NOT_UNSUBSCRIBE_FROM_CHARACTERISTIC));
                    }
                }
            };
        }

        @Override
        public boolean mesh_platform_gatt_send(byte[] data) {
            Logger.d(TAG, "mesh_platform_gatt_send: data=" + Arrays.toString(data) + " message=@" + Arrays.hashCode(data));
            // A one-element array is both the lock and the slot the write callback fills; null
            // means no answer has arrived yet.
            final Boolean[] result = {null};
            writeData(service.getService(), service.getDataIn(), data, provideWriteCallback(result));
            // Blocks the calling thread until a write callback reports, looping so a wakeup
            // without an answer keeps waiting; an interrupt ends the wait with false and keeps the
            // interrupt flag set.
            synchronized (result) {
                while (result[0] == null) {
                    Logger.d(TAG, "mesh_platform_gatt_send: waiting for answer");
                    try {
                        result.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
                return result[0];
            }
        }

        private ConnectableDeviceWriteCallback provideWriteCallback(final Boolean[] result) {
            return new ConnectableDeviceWriteCallback() {
                @Override
                public void onWrite(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.d(TAG, "mesh_platform_gatt_send: write success");
                    synchronized (result) {
                        // The value is set under the same lock before notifyAll, so the waiting
                        // thread sees it when it wakes.
                        result[0] = true;
                        result.notifyAll();
                    }
                }

                @Override
                public void onFailed(UUID serviceUUID, UUID characteristicUUID) {
                    Logger.d(TAG, "mesh_platform_gatt_send: write failed");
                    synchronized (result) {
                        result[0] = false;
                        result.notifyAll();
                    }
                }
            };
        }

        @Override
        public void mesh_platform_gatt_close() {
            Logger.d(TAG, "mesh_platform_gatt_close");
            // Closing a device that is not connected only runs the disconnected cleanup and
            // listener callbacks.
            if (!connected) {
                onDisconnected();
            } else if (shouldUnsubscribeOnClose()) {
                unsubscribed = true;
                unsubscribe(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE, ProvisionerConnection.MESH_UNPROVISIONED_DATA_OUT, provideUnsubscriptionCallback());
            } else {
                disconnect();
            }
        }

        @Override
        public int mesh_platform_gatt_mtu() {
            Logger.d(TAG, "mesh_platform_gatt_mtu");
            return getMTU();
        }
    };

    /**
     * Registers the stack callback under this device's handle before listeners hear of the
     * connection.
     */
    public void onConnected() {
        Logger.d(TAG, "onConnected");
        connected = true;
        getMeshBluetoothAdapter().listenOnMeshBluetoothRequests(connectionCallback, gattHandle);
        for (ConnectableDevice.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnected();
        }
    }

    /**
     * The flag is cleared when the error is reported, so the first report after a connection is
     * DISCONNECTED_FROM_DEVICE and any later one is COULD_NOT_CONNECT_TO_DEVICE.
     */
    public void onConnectionError() {
        Logger.d(TAG, "onConnectionError");
        if (connected) {
            connected = false;
            onError(new ErrorType(ErrorType.TYPE.DISCONNECTED_FROM_DEVICE));
        } else {
            onError(new ErrorType(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE));
        }
    }

    /**
     * Resets the per-connection flags so the next connection starts fresh, then closes the adapter
     * connection with true and notifies the listeners.
     */
    public void onDisconnected() {
        Logger.d(TAG, "onDisconnected");
        connected = false;
        unsubscribed = false;
        getMeshBluetoothAdapter().closeGattConnection(gattHandle, true);
        for (ConnectableDevice.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onDisconnected();
        }
    }

    public void updateData(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        Logger.d(TAG, "updateData: for service " + serviceUUID + ", characteristic " + characteristicUUID + ", data: " + Arrays.toString(data));
        // Only the data goes to the adapter, keyed by this device's handle; the service and
        // characteristic are just logged.
        getMeshBluetoothAdapter().receivedResponseWithData(gattHandle, data);
    }

    /**
     * Returns the first 16 bytes of the unprovisioned-service data, so 18 bytes of data give bytes
     * 0 to 15; returns null when the data is missing or shorter than 16 bytes.
     */
    public byte[] getUUID() {
        byte[] serviceData = getServiceData(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE);
        if (serviceData == null || serviceData.length < 16) return null;

        byte[] uuid = new byte[16];
        System.arraycopy(serviceData, 0, uuid, 0, uuid.length);
        return uuid;
    }

    public int getGattHandle() {
        return gattHandle;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(ConnectableDevice.ConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
    }

    public void removeConnectionListener(ConnectableDevice.ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    public void setUsingOneGattConnection(boolean usingOneGattConnection) {
        this.usingOneGattConnection = usingOneGattConnection;
    }

    MeshBluetoothAdapter getMeshBluetoothAdapter() {
        return MeshBluetoothAdapter.getInstance();
    }

    /**
     * Forwards the error to every registered listener without changing any connection state.
     */
    void onError(ErrorType errorType) {
        for (ConnectableDevice.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onError(errorType);
        }
    }

    boolean shouldUnsubscribeOnClose() {
        return service == ConnectionCallback.CONNECTION_SERVICE.PROVISIONING && !unsubscribed && usingOneGattConnection;
    }

}
