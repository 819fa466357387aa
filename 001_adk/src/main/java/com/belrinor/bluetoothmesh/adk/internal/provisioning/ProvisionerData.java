/*
 * Holds the state of one provisioning run: the target device, subnet, resulting node, UUID,
 * caller's callback, current task and an optional proxy connection. Callers fill it in through the
 * setters, and finishProvisioningWithNode then ends the run at most once. On success it marks the
 * node's configuration complete, saves the database and reports success. On error it reports the
 * error and disconnects the device.
 */
package com.belrinor.bluetoothmesh.adk.internal.provisioning;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.DisconnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;

public class ProvisionerData {

    public static final String TAG = ProvisionerData.class.getSimpleName();

    /**
     * Resolved once, when the object is created.
     */
    private BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    private ConnectableDevice connectableDevice;
    private SubnetImpl subnet;
    private NodeImpl node;
    private byte[] uuid;
    private ProvisioningCallback callback;
    /**
     * Stored and returned as is; this class never runs it.
     */
    private Runnable currentTask;
    private ProxyConnection proxyConnection;
    /**
     * Set by the first finish call and never cleared.
     */
    private boolean isFinished = false;

    public boolean isFinished() {
        return isFinished;
    }

    public Runnable getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(Runnable task) {
        this.currentTask = task;
    }

    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    public void setConnectableDevice(ConnectableDevice connectableDevice) {
        this.connectableDevice = connectableDevice;
    }

    public SubnetImpl getSubnet() {
        return subnet;
    }

    public void setSubnet(SubnetImpl subnet) {
        this.subnet = subnet;
    }

    public NodeImpl getNode() {
        return node;
    }

    public void setNode(NodeImpl node) {
        this.node = node;
    }

    public byte[] getUuid() {
        return uuid;
    }

    public void setUuid(byte[] uuid) {
        this.uuid = uuid;
    }

    public ProvisioningCallback getCallback() {
        return callback;
    }

    public void setCallback(ProvisioningCallback callback) {
        this.callback = callback;
    }

    public void setProxyConnection(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    public void finishProvisioningWithNode(ErrorType errorType) {
        // Only the first call finishes provisioning; later calls are ignored.
        if (isFinished) {
            return;
        }

        isFinished = true;

        // A null errorType means success.
        if (errorType != null) {
            if (callback != null)
                callback.error(connectableDevice, subnet, errorType);
            // The error callback runs before the disconnect starts.
            disconnect();
        } else {
            // The database is saved before success is reported, and node must already be set here
            // or this throws.
            setConfigComplete();
            if (callback != null)
                callback.success(connectableDevice, subnet, node);
        }
    }

    private void setConfigComplete() {
        node.getNodeSettings().setConfigComplete(true);
        bluetoothMesh.saveDatabaseNoException();
    }

    /**
     * Disconnects through the proxy connection when one is set and connected, ignoring its
     * outcome. Otherwise it asks connectableDevice directly, which must then be non-null.
     */
    private void disconnect() {
        if (proxyConnection != null && proxyConnection.isConnected()) {
            proxyConnection.disconnect(new DisconnectionCallback() {
                @Override
                public void success(ConnectableDevice connectableDevice) {}

                @Override
                public void error(ConnectableDevice connectableDevice, ErrorType errorType) {}
            });
        } else {
            connectableDevice.disconnect();
        }
    }
}
