package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Interface used to pass result of trying to write data to Characteristic from GATT of connected device.
 *
 * @see ConnectableDevice
 * @see ConnectableDeviceSubscriptionCallback
 * @see ConnectableDeviceUnsubscriptionCallback
 */
public interface ConnectableDeviceWriteCallback {
    /**
     * Characteristic was found and Data has been written to it.
     *
     * @param serviceUUID UUID of Service that has Characteristic with that data was written.
     * @param characteristicUUID UUID of Characteristic to which data was written.
     */
    void onWrite(final UUID serviceUUID, final UUID characteristicUUID);
    /**
     * Characteristic with given serviceUUID and characteristicUUID was not found, meaning that data could not be written to.
     *
     * @param serviceUUID UUID of Service that has or had Characteristic that failed to be written.
     * @param characteristicUUID UUID of Characteristic that failed to be written.
     */
    void onFailed(final UUID serviceUUID, final UUID characteristicUUID);
}
