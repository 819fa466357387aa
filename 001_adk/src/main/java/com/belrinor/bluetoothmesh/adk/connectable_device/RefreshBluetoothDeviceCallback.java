/*
 * Result of refreshing a device's Bluetooth object: success or failure, no payload.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

public interface RefreshBluetoothDeviceCallback {
    void success();
    void failure();
}
