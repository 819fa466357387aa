/*
 * Ties together the SDK's storage layers. BluetoothMeshStorage loads and saves the network object
 * graph through DatabaseStructure. MeshDatabase wraps the secure, persistent and provisioning
 * storages, and DatabaseMigrator is configured against both. An in-memory set of networks is
 * replaced on every load and emptied by clearDatabase.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.migration.DatabaseMigrator;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.ProvisionStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.SecureStorage;

import java.util.HashSet;
import java.util.Set;

public class Database {

    public static final String DATABASE_VERSION = "1.0.1";
    public static final String PERSISTENT_DATABASE_VERSION = "1.0.1";

    private BluetoothMeshStorage bluetoothMeshStorage;
    private MeshDatabase meshDatabase;
    private DatabaseMigrator databaseMigrator;

    /**
     * The same set instance is returned to callers, so changes they make affect this database's
     * view.
     */
    private final Set<NetworkImpl> networks = new HashSet<>();

    public Database(Context context, DatabaseKeystore databaseKeystore) {
        SecureStorage secureStorage = new SecureStorage(context);
        PersistentStorage persistentStorage = new PersistentStorage(context);
        ProvisionStorage provisionStorage = new ProvisionStorage(context);
        bluetoothMeshStorage = new BluetoothMeshStorage(context, databaseKeystore);
        meshDatabase = new MeshDatabase(secureStorage, persistentStorage, provisionStorage);
        databaseMigrator = new DatabaseMigrator(meshDatabase);
        // The migrator gets the same PersistentStorage instance that MeshDatabase holds, so both
        // work on one store.
        setupDatabaseMigrator(bluetoothMeshStorage, persistentStorage);
    }

    public void loadVersions() {
        bluetoothMeshStorage.loadVersionFromFile();
        // Reads version files from both the network storage and the persistent storage.
        meshDatabase.getPersistentStorage().loadVersionFromFile();
    }

    /**
     * This constructor takes ready-made parts and does not call setupDatabaseMigrator, so whoever
     * supplies the migrator must configure it.
     */
    Database(BluetoothMeshStorage bluetoothMeshStorage, MeshDatabase meshDatabase, DatabaseMigrator databaseMigrator) {
        this.bluetoothMeshStorage = bluetoothMeshStorage;
        this.meshDatabase = meshDatabase;
        this.databaseMigrator = databaseMigrator;
    }

    void setupDatabaseMigrator(BluetoothMeshStorage bluetoothMeshStorage, PersistentStorage persistentStorage) {
        databaseMigrator.setDatabase(bluetoothMeshStorage);
        databaseMigrator.setPersistentDatabase(persistentStorage);
    }

    public Set<NetworkImpl> getNetworks() {
        return networks;
    }

    public void loadDatabase() throws DatabaseException {
        meshDatabase.loadDatabase();
        DatabaseStructure databaseStructure = bluetoothMeshStorage.loadData();
        // The set is cleared only after both loads succeed, so a DatabaseException leaves the
        // previously loaded networks in place.
        networks.clear();
        networks.addAll(databaseStructure.getNetworkSet());
    }

    public void saveDatabase(Set<NetworkImpl> networks) throws DatabaseException {
        // Saves the set passed in, not the field; the in-memory set is not updated by saving.
        bluetoothMeshStorage.saveData(new DatabaseStructure(networks));
    }

    public void clearDatabase() {
        networks.clear();
        meshDatabase.clearDatabase();
        // Clears memory first, then the mesh storages, then deletes the network storage file.
        bluetoothMeshStorage.delete();
    }

    public void migrateIfNeeded() {
        if (databaseMigrator.isMigrationNeeded()) {
            databaseMigrator.migrate();
        }
    }

    public MeshDatabase getMeshDatabase() {
        return meshDatabase;
    }
}
