/*
 * Serves the mesh stack's storage callbacks from two in-memory maps: a handle-keyed table of
 * equal-sized byte rows and an index-keyed list of typed keys. loadDatabase must run first,
 * because it replaces both maps with what the backing stores hold. After that, each pstore or
 * keystorage callback that changes data writes the whole affected map back through
 * savePersistentDatabase or saveSecureDatabase. The provision store is only held and handed out.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.ProvisionStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.SecureStorage;
import com.belrinor.bluetoothmesh.adk_low.HandleAlreadyExistException;
import com.belrinor.bluetoothmesh.adk_low.HandleDoesNotExistException;
import com.belrinor.bluetoothmesh.adk_low.SecureKey;
import com.belrinor.bluetoothmesh.adk_low.StorageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps two in-memory stores and writes each change back to its backing storage.
 * persistentStorageData maps a handle to fixed-shape element rows. secureStorageData maps an index
 * to keys of mixed types.
 */
public class MeshDatabase implements StorageCallback {

    private final SecureStorage secureStorage;
    private final PersistentStorage persistentStorage;
    private final ProvisionStorage provisionStorage;

    /**
     * One stored key: the type it was saved under, the key's own index taken from SecureKey, and
     * its bytes.
     */
    public static class SecureStorageData {
        int type;
        int index;
        byte[] data;

        SecureStorageData(int type, int index, byte[] data) {
            this.type = type;
            this.index = index;
            this.data = data;
        }
    }

    /**
     * A grid of count rows, each size bytes long and zero-filled at construction; a row replaced
     * by mesh_platform_pstore_write takes the length of the array written.
     */
    public static class StorageData {
        int count;
        int size;
        byte[][] buffer;

        StorageData(int count, int size) {
            this.count = count;
            this.size = size;
            buffer = new byte[count][size];
        }
    }

    /**
     * loadDatabase swaps in new map objects, so no code should keep a reference to these maps
     * across a load.
     */
    private HashMap<Integer, List<SecureStorageData>> secureStorageData = new HashMap<>();
    private HashMap<Integer, StorageData> persistentStorageData = new HashMap<>();


    public MeshDatabase(SecureStorage secureStorage, PersistentStorage persistentStorage, ProvisionStorage provisionStorage) {
        this.secureStorage = secureStorage;
        this.persistentStorage = persistentStorage;
        this.provisionStorage = provisionStorage;
    }

    public ProvisionStorage getProvisionStorage() {
        return provisionStorage;
    }

    public PersistentStorage getPersistentStorage() {
        return persistentStorage;
    }

    /**
     * If the persistent load throws DatabaseException, the method stops and the secure store is
     * not read.
     */
    public void loadDatabase() throws DatabaseException {
        loadPersistentDatabase();
        loadSecureDatabase();
    }


    /**
     * Memory is emptied before both backing stores are deleted; the provision store is left as it
     * is.
     */
    public void clearDatabase() {
        secureStorageData.clear();
        persistentStorageData.clear();
        secureStorage.delete();
        persistentStorage.delete();
    }

    private void loadPersistentDatabase() throws DatabaseException {
        persistentStorageData = persistentStorage.loadData();
    }

    private void loadSecureDatabase() throws DatabaseException {
        secureStorageData = secureStorage.loadData();
    }

    /**
     * Writes the whole persistent map in one call. A DatabaseException is printed and swallowed,
     * so callers cannot tell the write failed, and the in-memory change stays.
     */
    public void savePersistentDatabase() {
        try {
            persistentStorage.saveData(persistentStorageData);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same save-and-swallow behaviour as savePersistentDatabase, applied to the key map.
     */
    public void saveSecureDatabase() {
        try {
            secureStorage.saveData(secureStorageData);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    //--------------------------------
    // Persistent Storage
    //--------------------------------


    public void mesh_platform_pstore_init() {
    }

    /**
     * Drops every handle and then persists the empty map.
     */
    public void mesh_platform_pstore_cleanup() {
        persistentStorageData.clear();
        savePersistentDatabase();
    }

    public int mesh_platform_pstore_handle_exists(int handle) {
        return persistentStorageData.containsKey(handle) ? 1 : 0;
    }

    /**
     * An unknown handle reports 0 instead of throwing; mesh_platform_pstore_elem_size does the
     * same.
     */
    public int mesh_platform_pstore_elem_count(int handle) {
        int count = 0;
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            count = storageData.count;
        }
        return count;
    }

    public int mesh_platform_pstore_elem_size(int handle) {
        int size = 0;
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            size = storageData.size;
        }
        return size;
    }

    /**
     * Creates a zero-filled count-by-size grid for a new handle and saves it at once. An existing
     * handle throws HandleAlreadyExistException. The one exception is handle 0 requested again
     * with its stored count and size, which returns with no change and no save. For example,
     * handle 0 stored as 1x4 and requested again as 1x4 is a no-op, but a request for 2x4 throws.
     */
    public void mesh_platform_pstore_allocate(int handle, int count, int size, int interval) throws HandleAlreadyExistException {
        StorageData storageData = persistentStorageData.get(handle);
        if (storageData == null) {
            storageData = new StorageData(count, size);
            if (storageData.buffer == null) {
                storageData.buffer = new byte[count][size];
            }
            persistentStorageData.put(handle, storageData);
            savePersistentDatabase(); // save if storage data was null
        }

        // Allocating the sequence number handle again with the same dimensions is not an error
        else {
            boolean isSequenceNumberHandle = handle == 0;
            boolean hasSameElementCount = count == storageData.count;
            boolean hasSameElementSize = size == storageData.size;

            boolean shouldIgnoreError = isSequenceNumberHandle && hasSameElementCount && hasSameElementSize;

            if (!shouldIgnoreError) {
                throw new HandleAlreadyExistException();
            }
        }
    }

    /**
     * Builds a new zero-filled grid and copies the overlap of the old and new grids, then saves.
     * For an old 3x4 grid and a new 2x6 one, rows 0-1 keep bytes 0-3, bytes 4-5 stay zero, and old
     * row 2 is dropped.
     */
    public void mesh_platform_pstore_reallocate(int handle, int count, int size, int interval) throws HandleDoesNotExistException {
        if (!persistentStorageData.containsKey(handle)) {
            throw new HandleDoesNotExistException();
        }
        StorageData storageData = new StorageData(count, size);
        StorageData oldStorageData = persistentStorageData.remove(handle);
        if (oldStorageData != null) {
            for (int i = 0; (i < storageData.count) & (i < oldStorageData.count); i++) {
                for (int j = 0; (j < storageData.size) & (j < oldStorageData.size); j++) {
                    storageData.buffer[i][j] = oldStorageData.buffer[i][j];
                }
            }
        }
        persistentStorageData.put(handle, storageData);
        savePersistentDatabase();
    }

    /**
     * Returns the stored row array itself, not a copy, so edits by the caller reach memory but are
     * not saved. An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
     */
    public byte[] mesh_platform_pstore_read(int handle, int index) throws HandleDoesNotExistException {
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            byte[] buffer = storageData.buffer[index];
            return buffer;
        }
        throw new HandleDoesNotExistException();
    }

    /**
     * Copies length bytes from the row, starting at offset. If offset plus length runs past the
     * row's end, System.arraycopy throws IndexOutOfBoundsException.
     */
    public byte[] mesh_platform_pstore_read_chunk(int handle, int index, int offset, int length) throws HandleDoesNotExistException {
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            byte[] buffer = new byte[length];
            System.arraycopy(storageData.buffer[index], offset, buffer, 0, length);
            return buffer;
        }
        throw new HandleDoesNotExistException();
    }

    /**
     * Puts the caller's array in place of the row, so the row takes that array's length, then
     * saves the whole map.
     */
    public void mesh_platform_pstore_write(int handle, int index, byte[] data) throws HandleDoesNotExistException {
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            storageData.buffer[index] = data;
            savePersistentDatabase();
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    /**
     * Overwrites only length bytes of the existing row, starting at offset, and leaves the rest of
     * the row as it was before saving.
     */
    public void mesh_platform_pstore_write_chunk(int handle, int index, byte[] data, int offset, int length) throws HandleDoesNotExistException {
        if (persistentStorageData.containsKey(handle)) {
            StorageData storageData = persistentStorageData.get(handle);
            System.arraycopy(data, 0, storageData.buffer[index], offset, length);
            savePersistentDatabase();
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    //--------------------------------
    // Secure Storage
    //--------------------------------

    public void mesh_platform_keystorage_init() {
    }

    /**
     * Collects, in stored order, every key under index whose stored type matches. An unknown index
     * or type gives an empty array, never null.
     */
    public SecureKey[] mesh_platform_keystorage_load(int index, int type) {
        List<SecureKey> arrayList = new ArrayList<>();
        if (secureStorageData.containsKey(index)) {
            for (SecureStorageData securityStorage : secureStorageData.get(index)) {
                if (securityStorage.type == type) {
                    arrayList.add(new SecureKey(securityStorage.index, securityStorage.data));
                }
            }
        }
        return arrayList.toArray(new SecureKey[arrayList.size()]);
    }

    /**
     * Replaces only the keys of the given type under index: entries of other types stay, old
     * entries of this type are removed, and each non-null key is appended before saving. For
     * example, if index 1 holds one type-2 key and two type-3 keys, saving two type-3 keys keeps
     * the type-2 key and swaps out the type-3 pair. An empty array simply removes that type.
     */
    public void mesh_platform_keystorage_save(int index, int type, SecureKey[] keys) {
        List<SecureStorageData> arrayList = new ArrayList<>();
        if (secureStorageData.containsKey(index)) {
            arrayList = secureStorageData.get(index);
            List<SecureStorageData> toRemove = new ArrayList<>();

            for (SecureStorageData storageData : arrayList) {
                if (storageData.type == type) {
                    toRemove.add(storageData);
                }
            }
            arrayList.removeAll(toRemove);
        }
        for (SecureKey secureKey : keys) {
            if (secureKey != null) {
                arrayList.add(new SecureStorageData(type, secureKey.getIndex(), secureKey.getData()));
            }
        }
        secureStorageData.put(index, new ArrayList<>(arrayList));
        saveSecureDatabase();
    }

    /**
     * Drops every key under every index and persists the empty map.
     */
    public void mesh_platform_keystorage_cleanup() {
        secureStorageData.clear();
        saveSecureDatabase();
    }


}
