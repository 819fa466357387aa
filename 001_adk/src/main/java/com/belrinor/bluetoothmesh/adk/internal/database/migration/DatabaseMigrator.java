/*
 * Brings the persistent store and the main mesh storage up to version 1.0.1 by running the chain
 * of registered migrations from each store's current version. setDatabase and
 * setPersistentDatabase must be called before isMigrationNeeded or migrate, because both read each
 * store's version. The persistent store is migrated first; if a step there fails, the run stops
 * and the mesh storage is not touched.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorage;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseMigrator {
    private static final String TAG = DatabaseMigrator.class.getSimpleName();

    private final MeshDatabase meshDatabase;
    private BluetoothMeshStorage bluetoothMeshStorage;
    private PersistentStorage persistentStorage;


    public DatabaseMigrator(MeshDatabase meshDatabase) {
        this.meshDatabase = meshDatabase;
    }

    public void setDatabase(BluetoothMeshStorage bluetoothMeshStorage) {
        this.bluetoothMeshStorage = bluetoothMeshStorage;
    }

    public void setPersistentDatabase(PersistentStorage persistentStorage) {
        this.persistentStorage = persistentStorage;
    }

    private List<Migration> getPersistentDatabaseMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new PersistentDatabaseMigration_V1_0_1(meshDatabase));
        return migrations;
    }

    private List<Migration> getBluetoothMeshStorageMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new BluetoothMeshStorageMigration_V1_0_1(bluetoothMeshStorage));
        return migrations;
    }

    /**
     * Any version other than 1.0.1, older or newer, counts as needing migration, even when no
     * chain exists to migrate from it.
     */
    public boolean isMigrationNeeded() {
        boolean isMigrationNeeded = isMigrationNeeded(bluetoothMeshStorage.getVersion(), "1.0.1") ||
                isMigrationNeeded(persistentStorage.getVersion(), "1.0.1");

        Logger.d(TAG, "isMigrationNeeded=" + isMigrationNeeded);
        return isMigrationNeeded;
    }


    /**
     * A failure is logged only by the step that failed and ends the run early; no result is
     * returned.
     */
    public void migrate() {
        Logger.d(TAG, "migration started");
        if (!migratePersistentDatabase()) return;
        if (!migrateBluetoothMeshStorage()) return;
        Logger.d(TAG, "migration finished");
    }

    private boolean migratePersistentDatabase() {
        for (Migration migration : matchMigrations(getPersistentDatabaseMigrations(), persistentStorage.getVersion())) {
            boolean isMigrated = migration.migrate();
            Logger.d(TAG, "persistentStorage migrated=" + isMigrated + " from=" + migration.getPreviousVersion() + " to=" + migration.getNewVersion());

            // After each successful step, the store's version is set to that step's target and the
            // persistent map is saved through meshDatabase.
            if (isMigrated) {
                persistentStorage.setVersion(migration.getNewVersion());
                meshDatabase.savePersistentDatabase();
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean migrateBluetoothMeshStorage() {
        for (Migration migration : matchMigrations(getBluetoothMeshStorageMigrations(), bluetoothMeshStorage.getVersion())) {
            boolean isMigrated = migration.migrate();
            Logger.d(TAG, "bluetoothMeshStorage migrated=" + isMigrated + " from=" + migration.getPreviousVersion() + " to=" + migration.getNewVersion());

            // Mesh storage steps set and save their version inside BluetoothMeshStorageMigration,
            // so only failure is checked here.
            if (!isMigrated) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a chain from the current version, taking in list order each migration whose previous
     * version equals the version reached so far. From 1.0.0 the 1.0.1 step matches and the chain
     * ends at 1.0.1. From 1.0.1, or from an unknown version, the result is empty.
     */
    private List<Migration> matchMigrations(List<Migration> migrations, String currentDatabaseVersion) {
        List<Migration> matched = new ArrayList<>();
        String matchNewVersion = currentDatabaseVersion;
        for (Migration migration : migrations) {
            if (migration.getPreviousVersion().equals(matchNewVersion)) {
                matchNewVersion = migration.getNewVersion();
                matched.add(migration);
            }
        }
        return matched;
    }

    private boolean isMigrationNeeded(String databaseVersion, String currentVersion) {
        return !databaseVersion.equals(currentVersion);
    }

}
