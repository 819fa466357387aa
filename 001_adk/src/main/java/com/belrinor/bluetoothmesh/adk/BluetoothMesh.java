/*
 * Provides the public entry point of the mesh library. A static initialize call builds the
 * implementation singleton from a context and a configuration, then runs its init step.
 * getInstance returns that singleton typed as this abstract class. Its abstract methods expose the
 * configuration, the connectable-device helper, network lookup, creation, initialization and
 * removal, database clearing and the sequence number state.
 */
package com.belrinor.bluetoothmesh.adk;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Set;
import java.util.UUID;

public abstract class BluetoothMesh {

    /**
     * Must run before the instance is used; init runs only after createInstance returns, and an
     * ApiException from either step reaches the caller.
     */
    public static void initialize(Context context, BluetoothMeshConfiguration config) throws ApiException {
        BluetoothMeshImpl meshImpl = BluetoothMeshImpl.createInstance(context, config);
        meshImpl.init();
    }

    public static BluetoothMesh getInstance() {
        return BluetoothMeshImpl.getInstance();
    }

    public abstract BluetoothMeshConfiguration getBluetoothMeshConfiguration();

    public abstract ConnectableDeviceHelper getConnectableDeviceHelper();


    public abstract Set<Network> getNetworks();

    public abstract
    Network getNetwork(UUID networkUuid);

    public abstract
    Network createNetworkWithoutSubnet(String networkName) throws NetworkCreationException;

    @Deprecated
    public abstract
    Network createNetwork(String networkName) throws NetworkCreationException;

    @Deprecated
    public abstract
    Network createNetwork(String networkName, int ivIndex, int sequenceNumber) throws NetworkCreationException;

    public abstract void initializeNetwork(Network network, int ivIndex, int sequenceNumber) throws NetworkInitializeException;

    public abstract void removeNetwork(Network network) throws NetworkDeletionException;

    public abstract void clearDatabase();

    public abstract int getSequenceNumber() throws BluetoothMeshException;

    public abstract void setSequenceNumber(int number) throws BluetoothMeshException;

    public abstract int getSequenceNumberWrapCount();
}
