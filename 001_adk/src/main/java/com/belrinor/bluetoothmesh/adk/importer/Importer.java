package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.UUID;

public class Importer extends Validatable {
    NetworkImport network;

    @Override
    void setValidators() {
        validators.add(new NotNullValidator(network, "Importer.network"));
        validators.add(new Validator(network));
    }

    /**
     * Creates network with specified UUID to be imported.
     *
     * @param uuid the UUID of the network
     * @return {@link NetworkImport}
     */
    public NetworkImport createNetwork(UUID uuid) {
        this.network = new NetworkImport(uuid);
        return network;
    }

    /**
     * @return {@link NetworkImport} in importer. One is created using {@link #createNetwork(UUID)}
     */
    public NetworkImport getNetwork() {
        return network;
    }

    /**
     * Performs import of the bluetooth mesh network definition built in this {@link Importer}.
     *
     * @throws ImportException when validation or the import fails
     */
    public void performImport() throws ImportException {
        ImportError error = validate();

        if (error != null) {
            throw new ImportException(error.getMessage());
        }

        try {
            new MainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
                @Override
                public void run() throws ApiException {
                    BluetoothMeshImpl.getInstance().getNetworksImpl().add(network.performImport());
                }
            });
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (ApiException | DatabaseException e) {
            throw new ImportException(e);
        }
    }
}
