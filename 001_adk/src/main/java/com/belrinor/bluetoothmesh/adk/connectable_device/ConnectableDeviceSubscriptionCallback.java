package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Interface used to pass result of trying to subscribe to notifications of Characteristic from GATT of connected device.
 *
 * @see ConnectableDevice
 * @see ConnectableDeviceUnsubscriptionCallback
 * @see ConnectableDeviceWriteCallback
 */
public interface ConnectableDeviceSubscriptionCallback {
    /**
     * Check if Characteristic of given serviceUUID and characteristicUUID was found and subscription has been enabled.
     *
     * @param serviceUUID UUID of Service that has Characteristic with subscription that was enabled.
     * @param characteristicUUID UUID of Characteristic with subscription that was enabled.
     */
    void onSuccess(UUID serviceUUID, UUID characteristicUUID);
    /**
     * Check if Characteristic of given serviceUUID and characteristicUUID was not found, meaning that subscription could not be enabled.
     *
     * @param serviceUUID UUID of Service that has Characteristic with subscription that was failed to be enabled.
     * @param characteristicUUID UUID of Characteristic with subscription that was failed to be enabled.
     */
    void onFail(UUID serviceUUID, UUID characteristicUUID);
}
