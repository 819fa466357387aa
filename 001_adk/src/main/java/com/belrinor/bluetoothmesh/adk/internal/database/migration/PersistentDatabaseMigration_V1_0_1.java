/*
 * Upgrades the platform persistent store from layout version 1.0.0 to 1.0.1 so that its records
 * fit the limits in the current MemoryConfig. migrate loads the database, then runs seven steps
 * joined by &&, so the first step that returns false stops the rest. Except for the first, each
 * step returns true at once when its handle is absent. The others grow, shrink or rewrite one
 * handle's elements in place. The first step copies the JSON provision dumps into the node
 * database handle, and migrateProvisionerNetKeys later sets that handle's final element size.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.HandleAlreadyExistException;
import com.belrinor.bluetoothmesh.adk_low.HandleDoesNotExistException;
import com.belrinor.bluetoothmesh.adk_low.MemoryConfig;
import com.belrinor.bluetoothmesh.adk_low.ProvisionDatabaseDump;

import java.util.List;

public class PersistentDatabaseMigration_V1_0_1 implements Migration {

    /**
     * Handle ids passed to every mesh_platform_pstore_* call below; a handle_exists result of 0
     * means the handle is not allocated.
     */
    static final int MESH_PSTORE_GENERIC_MODEL = 2;
    static final int MESH_PSTORE_HEALTH_SERVER = 4;
    static final int MESH_PSTORE_TRANS_REPLAYLIST = 12;
    static final int MESH_PSTORE_NODE_PRV_DDB = 15;
    static final int MESH_PSTORE_NODE_PRV_METADATA = 16;
    static final int MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST = 17;

    private final MeshDatabase meshDatabase;

    PersistentDatabaseMigration_V1_0_1(MeshDatabase meshDatabase) {
        this.meshDatabase = meshDatabase;
    }

    @Override
    public String getPreviousVersion() {
        return "1.0.0";
    }

    @Override
    public String getNewVersion() {
        return "1.0.1";
    }

    @Override
    public boolean migrate() {

        try {
            // Loads the stored data before any pstore call. If loading fails, migrate returns
            // false and no step runs.
            meshDatabase.loadDatabase();
        } catch (DatabaseException e) {
            return false;
        }

        // The order matters: the node database handle is filled from the dumps first, so
        // migrateProvisionerNetKeys then sees it and resizes its elements to the exact size.
        return migrateNodeProvisionDatabase() &&
                migrateElements() &&
                migrateAppBindsAndSubscriptions() &&
                migrateReplaySize() &&
                migrateProvisionerNetKeys() &&
                migrateProvisionerAppKeys() &&
                migrateProvisionerAppKeysBlacklist();
    }

    MemoryConfig getMemoryConfig() {
        // Reads the limits from the BluetoothMeshImpl singleton's device config each time it is
        // called, so every step uses the current configuration.
        return BluetoothMeshImpl.getInstance().getMesh().getDeviceConfig().getMemoryConfig();
    }

    boolean migrateNodeProvisionDatabase() {
        try {
            List<ProvisionDatabaseDump> provisionDatabaseDumps = meshDatabase.getProvisionStorage().loadData();

            // With no dumps the node database handle is left untouched, and
            // migrateProvisionerNetKeys skips it too unless it already exists.
            if (!provisionDatabaseDumps.isEmpty()) {
                int elemCount = getMemoryConfig().getProvisionerMaxDdbEntries();
                // The element size comes from the first dump only, so every dump is expected to
                // have the same data length.
                int elemSize = provisionDatabaseDumps.get(0).getData().length;

                // Allocates the handle when it is missing. Otherwise it reallocates only when the
                // count or the size is too small, so an existing handle is only ever grown here,
                // never shrunk.
                if (meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_DDB) == 0) {
                    meshDatabase.mesh_platform_pstore_allocate(MESH_PSTORE_NODE_PRV_DDB, elemCount, elemSize, 0);
                } else if (meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_DDB) < elemCount ||
                        meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_DDB) < elemSize) {
                    meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_DDB, elemCount, elemSize, 0);
                }

                // Dump i goes to element i, which keeps the list order.
                for (int i = 0; i != provisionDatabaseDumps.size(); i++) {
                    ProvisionDatabaseDump provisionDatabaseDump = provisionDatabaseDumps.get(i);
                    meshDatabase.mesh_platform_pstore_write(MESH_PSTORE_NODE_PRV_DDB, i, provisionDatabaseDump.getData());
                }
                provisionDatabaseDumps.clear();
            }
        } catch (DatabaseException | HandleDoesNotExistException | HandleAlreadyExistException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean migrateElements() {
        try {
            if (meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_HEALTH_SERVER) == 0) {
                return true;
            }

            // Sets the health server element count to exactly max_elements and keeps the element
            // size. For example, 3 stored elements with a limit of 5 grow to 5, and 8 shrink to 5.
            int max_elements = getMemoryConfig().getMaxElements();

            int elemCount = meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_HEALTH_SERVER);
            int elemSize = meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_HEALTH_SERVER);

            if(elemCount != max_elements) {
                meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_HEALTH_SERVER, max_elements, elemSize, 0);
            }
        } catch (HandleDoesNotExistException e) {
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    boolean migrateAppBindsAndSubscriptions() {
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_GENERIC_MODEL) == 0) {
                return true;
            }

            int max_app_binds = getMemoryConfig().getMaxAppBinds();
            int max_subscriptions = getMemoryConfig().getMaxSubscriptions();
            // Each record is an 8-byte header, a bindings count byte, 2 bytes per binding, a
            // subscriptions count byte, then 3 bytes per subscription. For example, 4 binds and 5
            // subscriptions give 8+1+8+1+15 = 33.
            int size =     8 + 1 + 2 * max_app_binds + 1 + 3 * max_subscriptions;

            if(meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_GENERIC_MODEL) != size) {

                for (int j = 0; j != meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_GENERIC_MODEL); j++) {

                    byte[] old_data = meshDatabase.mesh_platform_pstore_read(MESH_PSTORE_GENERIC_MODEL, j);

                    // The old layout is read from the record itself. With 6 bindings, the
                    // subscription count sits at 9 + 12 = 21 and its entries start at 22.
                    int old_bindings_count = old_data[8];
                    int old_subscription_count_index = 9 + 2 * old_bindings_count;
                    int old_subscriptions_count = old_data[old_subscription_count_index];

                    byte[] old_bindings = new byte[2 * old_bindings_count];
                    byte[] old_subscriptions = new byte[3 * old_subscriptions_count];

                    System.arraycopy(old_data, 9, old_bindings, 0, 2 * old_bindings_count);
                    System.arraycopy(old_data, old_subscription_count_index + 1, old_subscriptions, 0, 3 * old_subscriptions_count);

                    int bindings_count = old_bindings_count;
                    int subscription_count = old_subscriptions_count;

                    // Extra bindings and subscriptions are dropped from the end, so the first
                    // entries are kept. If 6 bindings are cut to 4, the subscription count moves
                    // to 9 + 8 = 17.
                    if(bindings_count > max_app_binds) {
                        bindings_count = max_app_binds;
                    }
                    if(subscription_count > max_subscriptions) {
                        subscription_count = max_subscriptions;
                    }

                    int subscription_count_index = 9 + 2 * bindings_count;

                    byte[] bindings = new byte[2 * bindings_count];
                    byte[] subscriptions = new byte[3 * subscription_count];

                    System.arraycopy(old_bindings, 0, bindings, 0, bindings.length);
                    System.arraycopy(old_subscriptions, 0, subscriptions, 0, subscriptions.length);

                    // New data setup
                    byte[] data = new byte[size];

                    // The 8-byte header is copied unchanged. Bytes after the last subscription
                    // stay zero when the counts are below the maximum.
                    System.arraycopy(old_data, 0, data, 0, 8);
                    data[8] = (byte) bindings_count;
                    System.arraycopy(bindings, 0, data, 9, bindings.length);
                    data[subscription_count_index] = (byte) subscription_count;
                    System.arraycopy(subscriptions, 0, data, subscription_count_index + 1, subscriptions.length);

                    meshDatabase.mesh_platform_pstore_write(MESH_PSTORE_GENERIC_MODEL, j, data);
                }
                // The element count is kept and only the element size changes to the new layout
                // size.
                meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_GENERIC_MODEL, meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_GENERIC_MODEL), size, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean migrateReplaySize() {
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_TRANS_REPLAYLIST) == 0) {
                return true;
            }

            int replay_size = getMemoryConfig().getReplaySize();
            // The count rounds up: a replay size of 40 gives 40 / 16 = 2 with remainder 8, so 3
            // elements.
            int count = replay_size / 16;
            if (replay_size % 16 != 0) {
                count++;
            }

            if(meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_TRANS_REPLAYLIST) != count) {
                meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_TRANS_REPLAYLIST, count, meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_TRANS_REPLAYLIST), 0);
            }

        } catch (HandleDoesNotExistException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean migrateProvisionerNetKeys() {
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_DDB) == 0) {
                return true;
            }

            int provision_node_entry_size = 46;
            int provision_node_net_key_entry_size = 4;
            int provisioner_max_node_net_keys = getMemoryConfig().getProvisionerMaxNodeNetKeys();

            // For example, 2 net keys per node give 46 + 2 * 4 = 54 bytes per node entry. The
            // element count is kept.
            int size = provision_node_entry_size + provisioner_max_node_net_keys * provision_node_net_key_entry_size;

            if(meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_DDB) != size) {
                meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_DDB, meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_DDB), size, 0);
            }

        } catch (HandleDoesNotExistException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean migrateProvisionerAppKeys() {
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_METADATA) == 0) {
                return true;
            }

            int provisioner_max_node_app_keys = getMemoryConfig().getProvisionerMaxNodeAppKeys();

            byte[] metadata = meshDatabase.mesh_platform_pstore_read(MESH_PSTORE_NODE_PRV_METADATA, 0);
            // Bytes 4 and 5 of metadata element 0 hold the stored app key limit as a uint16. Only
            // those two bytes are rewritten, and the rest of the record is written back as it was
            // read.
            int max_app_keys = Utils.convertUint16ToInt(metadata, 4);

            if(max_app_keys != provisioner_max_node_app_keys) {
                byte[] max_app_keys_byte_array = Utils.convertIntToUint16(provisioner_max_node_app_keys);

                metadata[4] = max_app_keys_byte_array[0];
                metadata[5] = max_app_keys_byte_array[1];
                meshDatabase.mesh_platform_pstore_write(MESH_PSTORE_NODE_PRV_METADATA, 0, metadata);
            }

        } catch (HandleDoesNotExistException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean migrateProvisionerAppKeysBlacklist() {
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST) == 0) {
                return true;
            }

            int mesh_addr_size = 2;
            int provision_node_app_key_entry_size = 2;
            int provisioner_max_node_app_keys = getMemoryConfig().getProvisionerMaxNodeAppKeys();

            // For example, 4 app keys give 2 + 4 * 2 = 10 bytes per element. The element count is
            // kept.
            int new_size = mesh_addr_size + provisioner_max_node_app_keys * provision_node_app_key_entry_size;

            if(meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST) != new_size) {
                meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST, meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST), new_size, 0);
            }

        } catch (HandleDoesNotExistException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
