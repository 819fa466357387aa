package com.belrinor.bluetoothmesh.adk.connectable_device;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDevicePrivate;

import java.util.UUID;

/**
 * Class used to represent a Bluetooth Device that can be connected to (Device that is able to Advertise GATT Services).
 */
public abstract class ConnectableDevice extends ConnectableDevicePrivate {

    /**
     * Returns device name.
     *
     * @return Device name.
     */
    public abstract String getName();

    /**
     * Returns advertisement data of this device.
     *
     * @return Advertisement data.
     */
    public abstract byte[] getAdvertisementData();

    /**
     * Returns the MTU of the connection.
     *
     * @return MTU value.
     */
    @Override
    public abstract int getMTU();

    /**
     * Check if the Device has service of provided UUID.
     *
     * @param uuid UUID of Service to be checked.
     *
     * @return True if such service exists.
     */
    @Override
    public abstract boolean hasService(UUID uuid);

    /**
     * Connect to GATT on this device.
     *
     */
    public abstract void connect();

    /**
     * Disconnect from GATT on this device.
     *
     */
    @Override
    public abstract void disconnect();

    /**
     * Subscribe to receive Notifications and Indications from Characteristic of provided UUID from Service of another provided UUID.
     *
     * @param serviceUUID UUID of Service that has given Characteristic.
     * @param characteristicUUID UUID of characteristic from which the Notification or Indication is expected to arrive.
     * @param connectableDeviceSubscriptionCallback Callback with information about the result of subscription
     */
    @Override
    public abstract void subscribe(final UUID serviceUUID, final UUID characteristicUUID, ConnectableDeviceSubscriptionCallback connectableDeviceSubscriptionCallback);

    /**
     * Unsubscribe from receiving Notifications and Indications from Characteristic of provided UUID on Service of another provided UUID.
     *
     * @param serviceUUID UUID of Service that had or has given Characteristic.
     * @param characteristicUUID UUID of characteristic from which no Notification or Indication are expected to arrive.
     * @param connectableDeviceUnsubscriptionCallback Callback with information about the result of unsubscription
     */
    @Override
    public void unsubscribe(final UUID serviceUUID, final UUID characteristicUUID, @NonNull final ConnectableDeviceUnsubscriptionCallback connectableDeviceUnsubscriptionCallback) {
        // By default this always reports failure without contacting the device. Subclasses that
        // support unsubscribing must override it.
        connectableDeviceUnsubscriptionCallback.onFail(serviceUUID, characteristicUUID);
    }

    /**
     * Write data to characteristic of given UUID on Service of another given UUID.
     *
     * @param serviceUUID UUID of Service that has Characteristic of given UUID.
     * @param characteristicUUID UUID of Characteristic to which data is being written.
     * @param data Data that is being written to Characteristic.
     * @param connectableDeviceWriteCallback Callback with information about the result of write
     */
    @Override
    public abstract void writeData(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data, ConnectableDeviceWriteCallback connectableDeviceWriteCallback);

    /**
     * Only delegates to ConnectableDevicePrivate. A subclass that overrides this without calling
     * super loses the base handling of the connect event.
     */
    @Override
    public void onConnected() {
        super.onConnected();
    }

    /**
     * As with onConnected, an override must call super to keep the base handling of connection
     * errors.
     */
    @Override
    public void onConnectionError() {
        super.onConnectionError();
    }

    /**
     * As with onConnected, an override must call super to keep the base handling of the disconnect
     * event.
     */
    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    /**
     * Incoming characteristic data goes to the base class; an override must call super or that
     * data never reaches it.
     */
    @Override
    public void updateData(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        super.updateData(serviceUUID, characteristicUUID, data);
    }

    @Override
    public int getGattHandle() {
        return super.getGattHandle();
    }

    @Override
    public byte[] getUUID() {
        return super.getUUID();
    }

    /**
     * Redeclared abstract, so every concrete device must supply service data per UUID.
     */
    @Override
    public abstract byte[] getServiceData(UUID uuid);

    /**
     * Interface used to receive informations about connection.
     */
    public interface ConnectionListener {
        /**
         * Called when Device connects successfully.
         */
        void onConnected();
        /**
         * Called when Device disconnects.
         */
        void onDisconnected();
        /**
         * Called when any error occurs.
         *
         * @param errorType Type of error that occurred.
         */
        void onError(ErrorType errorType);
    }

    /**
     * Add Connection Listener that will be informed about status of connection.
     *
     * @param connectionListener Connection Listener to be added.
     * @see ConnectionListener
     */
    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Listeners are stored by the base class; removeConnectionListener must be given the same
        // instance to undo this.
        super.addConnectionListener(connectionListener);
    }

    /**
     * Remove previously added Connection Listener.
     *
     * @param connectionListener Connection Listener to be removed.
     * @see ConnectionListener
     */
    @Override
    public void removeConnectionListener(ConnectionListener connectionListener) {
        super.removeConnectionListener(connectionListener);
    }

    /**
     * Check if Device is connected.
     *
     * @return True if device is connected.
     */
    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    /**
     * Refreshes device information.
     *
     * The current device information can differ from the actual one.
     * It refreshes for example services information.
     *
     * @see RefreshBluetoothDeviceCallback
     */
    public void refreshBluetoothDevice(@NonNull RefreshBluetoothDeviceCallback callback) {
        // By default this reports success immediately without refreshing anything. Override it for
        // devices whose information can actually be refreshed.
        callback.success();
    }

    /**
     * Refresh GATT Services on this device. The GATT services should be refreshed if services are changed on the device.
     *
     * @param callback Callback interface used for providing information about result of Services Refresh.
     */
    @Override
    public void refreshGattServices(@NonNull RefreshGattServicesCallback callback) {
        // By default this always reports failure. Subclasses must override it for a GATT service
        // refresh to succeed.
        callback.onFail();
    }
}
