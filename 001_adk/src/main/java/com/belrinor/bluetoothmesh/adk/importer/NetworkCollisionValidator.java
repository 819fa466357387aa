/*
 * Checks an import against every network held by the BluetoothMeshImpl instance and fails when one
 * already has the UUID given at construction.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;

import java.util.UUID;

/**
 * Returns an ImportError when a network with the same UUID already exists.
 */
class NetworkCollisionValidator implements Validating {

    private final UUID uuid;

    NetworkCollisionValidator(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public ImportError validate() {
        for (NetworkImpl network : BluetoothMeshImpl.getInstance().getNetworksImpl()) {
            // UUID equality compares values, and the first match ends the scan.
            if (network.getUuid().equals(uuid))
                return new ImportError(String.format("Network with UUID %s already exists", uuid));
        }

        // Null means no collision was found.
        return null;
    }
}
