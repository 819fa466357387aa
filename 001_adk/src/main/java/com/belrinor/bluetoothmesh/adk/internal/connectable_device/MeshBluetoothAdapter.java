/*
 * Routes GATT requests from the mesh stack to the handlers registered per GATT handle, and reports
 * connection events back to it. Stack requests reach the delegate through the shared
 * MeshPlatformGatt, which looks up the GattConnection for the handle in gattConnections. A handle
 * with no handler is logged and ignored, so sendData returns false and getMtu returns -1. Events
 * from the platform go the other way, through sendEvent into Connection.mesh_gatt_event. A handle
 * must be registered with listenOnMeshBluetoothRequests before the stack can use it.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.Connection;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.concurrent.ConcurrentHashMap;

// handles requests from Mesh stack
public class MeshBluetoothAdapter {

    private static String TAG = MeshBluetoothAdapter.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so the constructor's call to
     * BluetoothMeshImpl.getInstance().getMesh() runs on first access and needs the mesh to exist
     * by then.
     */
    private static MeshBluetoothAdapter meshBluetoothAdapter = new MeshBluetoothAdapter();

    /**
     * Keyed by GATT handle and filled by listenOnMeshBluetoothRequests. Entries are removed only
     * when closeGattConnection is called with the removal flag set.
     */
    private ConcurrentHashMap<Integer, GattConnection> gattConnections = new ConcurrentHashMap<>();

    private Connection connection;

    /**
     * Runs every event on the main thread, in the order it was posted.
     */
    private Handler userHandler = new Handler(Looper.getMainLooper());

    private MeshPlatformGatt.MeshPlatformGattDelegate delegate = new MeshPlatformGatt.MeshPlatformGattDelegate() {

        @Override
        public void openGattConnection(final int gatt_handle, ConnectionCallback.CONNECTION_SERVICE connection_service) {
            GattConnection gattConnection = gattConnections.get(gatt_handle);
            if (gattConnection != null) {
                gattConnection.mesh_platform_gatt_connect(connection_service);
            } else {
            	showUnknownHandleMessage(gatt_handle);   
            }
        }

        @Override
        public boolean sendData(int gatt_handle, byte[] data_with_type_byte) {
            GattConnection gattConnection = gattConnections.get(gatt_handle);
            if (gattConnection != null) {
                return gattConnection.mesh_platform_gatt_send(data_with_type_byte);
            } else {
            	showUnknownHandleMessage(gatt_handle);
            }
            // False tells the stack the data was not sent.
            return false;
        }

        @Override
        public void closeGattConnection(int gatt_handle) {
            GattConnection gattConnection = gattConnections.get(gatt_handle);
            if (gattConnection != null) {
                gattConnection.mesh_platform_gatt_close();
            } else {
            	showUnknownHandleMessage(gatt_handle);              
            }
        }

        @Override
        public int getMtu(int gatt_handle) {
            GattConnection gattConnection = gattConnections.get(gatt_handle);
            if (gattConnection != null) {
                return gattConnection.mesh_platform_gatt_mtu();
            } else {
            	showUnknownHandleMessage(gatt_handle);  
            }
            // -1 is the error value the stack's MTU query expects.
            return -1;
        }
    };

    private static void showUnknownHandleMessage(int gatt_handle) {
        Logger.e(TAG, "Unknown handle: " + gatt_handle);
    }

    private MeshBluetoothAdapter() {
        MeshPlatformGatt meshPlatformGatt = MeshPlatformGatt.getInstance();
        // The delegate is set on the shared MeshPlatformGatt before that object is passed to
        // createConnection. Stack requests on this connection then reach the delegate above.
        meshPlatformGatt.setDelegate(delegate);
        this.connection = BluetoothMeshImpl.getInstance().getMesh().createConnection(meshPlatformGatt);
    }

    public static MeshBluetoothAdapter getInstance() {
        return meshBluetoothAdapter;
    }

    /**
     * The event is posted, not delivered at once, so the caller returns before the stack sees it.
     * Data is null for CONNECTED and DISCONNECTED events.
     */
    private void sendEvent(final int gatt_handle, final Connection.State state, final byte[] data) {
        userHandler.post(new Runnable() {
            @Override
            public void run() {
                connection.mesh_gatt_event(gatt_handle, state, data);
            }
        });
    }

    /**
     * No registration check is made here, so CONNECTED is posted even for an unknown handle.
     */
    public void openGattConnection(int gatt_handle) {
        sendEvent(gatt_handle, Connection.State.CONNECTED, null);
    }

    /**
     * DISCONNECTED is posted only for a registered handle. If removeGattConnectionHandler is
     * false, the handler stays registered and still receives later requests for that handle.
     */
    public void closeGattConnection(int gatt_handle, boolean removeGattConnectionHandler) {
        GattConnection gattConnection = gattConnections.get(gatt_handle);
        if (gattConnection != null) {
            sendEvent(gatt_handle, Connection.State.DISCONNECTED, null);
            if (removeGattConnectionHandler) {
                gattConnections.remove(gatt_handle);
            }
        }
    }

    public void receivedResponseWithData(int gatt_handle, byte[] data) {
        sendEvent(gatt_handle, Connection.State.DATA, data);
    }

    /**
     * Registering the same handle again replaces the earlier handler.
     */
    public void listenOnMeshBluetoothRequests(GattConnection connectionCallback, int gatt_handle) {
        gattConnections.put(gatt_handle, connectionCallback);
    }

    public interface GattConnection {

        void mesh_platform_gatt_connect(ConnectionCallback.CONNECTION_SERVICE connection_service);

        boolean mesh_platform_gatt_send(byte[] bytes);

        void mesh_platform_gatt_close();

        int mesh_platform_gatt_mtu();
    }
}
