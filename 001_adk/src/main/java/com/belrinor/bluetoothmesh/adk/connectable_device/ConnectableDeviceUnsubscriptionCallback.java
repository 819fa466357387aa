package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Interface used to pass result of trying to unsubscribe from notifications of Characteristic from GATT of connected device.
 *
 * @see ConnectableDevice
 * @see ConnectableDeviceSubscriptionCallback
 * @see ConnectableDeviceWriteCallback
 */
public interface ConnectableDeviceUnsubscriptionCallback {
    /**
     * Characteristic with given serviceUUID and characteristicUUID was found and notifications from it have been disabled.
     *
     * @param serviceUUID UUID of Service that has Characteristic with subscription that was disabled.
     * @param characteristicUUID UUID of Characteristic with subscription that was disabled.
     */
    void onSuccess(UUID serviceUUID, UUID characteristicUUID);
    /**
     * Characteristic with given serviceUUID and characteristicUUID was not found, meaning that notifications could not be disabled.
     *
     * @param serviceUUID UUID of Service that has or had Characteristic with subscription that was failed to be disabled.
     * @param characteristicUUID UUID of Characteristic with subscription that was failed to be disabled.
     */
    void onFail(UUID serviceUUID, UUID characteristicUUID);
}
