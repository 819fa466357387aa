/*
 * Base class for migrations of the main mesh storage. migrate loads the whole structure, lets the
 * subclass edit databaseStructure in makeFixes, then stamps the new version and saves. A
 * DatabaseException from loading or saving becomes a false result instead of propagating.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseStructure;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;

abstract class BluetoothMeshStorageMigration implements Migration {
    private BluetoothMeshStorage bluetoothMeshStorage;
    /**
     * Null until migrate loads it just before makeFixes; subclasses change it in place.
     */
    DatabaseStructure databaseStructure;

    BluetoothMeshStorageMigration(BluetoothMeshStorage bluetoothMeshStorage) {
        this.bluetoothMeshStorage = bluetoothMeshStorage;
    }

    @Override
    public boolean migrate() {
        try {
            databaseStructure = bluetoothMeshStorage.loadData();
            makeFixes();
            saveDatabase();

            return true;
        } catch (DatabaseException e) {
            return false;
        }
    }

    public abstract void makeFixes();

    private void saveDatabase() throws DatabaseException {
        bluetoothMeshStorage.setVersion(getNewVersion());
        bluetoothMeshStorage.saveData(databaseStructure);
    }

}
