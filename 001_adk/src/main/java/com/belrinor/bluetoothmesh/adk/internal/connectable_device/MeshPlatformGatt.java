package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

// A Mesh stack requirement:
// Handles requests to interact with Bluetooth layer.  These are requests coming from the Mesh stack in form of events and commands.
// These requests delegated to Bluetooth mesh module.
public class MeshPlatformGatt implements ConnectionCallback {

    /**
     * Single instance. Every call forwards to the delegate, so setDelegate must run before the
     * stack calls in, or the call throws NullPointerException.
     */
    private static final MeshPlatformGatt meshPlatformGatt = new MeshPlatformGatt();

    private MeshPlatformGattDelegate delegate;

    private MeshPlatformGatt() {
    }

    public static MeshPlatformGatt getInstance() {
        return meshPlatformGatt;
    }

    /**
     * Replaces any earlier delegate; only the last one set receives requests.
     */
    public void setDelegate(MeshPlatformGattDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void mesh_platform_gatt_connect(int gatt_handle, CONNECTION_SERVICE connection_service) {
        delegate.openGattConnection(gatt_handle, connection_service);
    }

    // true -> data was sent
    @Override
    public boolean mesh_platform_gatt_send(int gatt_handle, byte[] bytes) {
        return delegate.sendData(gatt_handle, bytes);
    }

    @Override
    public void mesh_platform_gatt_close(int gatt_handle) {
        delegate.closeGattConnection(gatt_handle);
    }

    /**
     * @param gatt_handle - handle of gatt connection
     * @return -1 -> return error, or mtu value
     */
    @Override
    public int mesh_platform_gatt_mtu(int gatt_handle) {
        return delegate.getMtu(gatt_handle);
    }

    /**
     * Package-private, so only classes in this package can receive stack requests.
     */
    interface MeshPlatformGattDelegate {

        void openGattConnection(int gatt_handle, CONNECTION_SERVICE connection_service);

        boolean sendData(int gatt_handle, byte[] bytes);

        void closeGattConnection(int gatt_handle);

        int getMtu(int gatt_handle);
    }
}
