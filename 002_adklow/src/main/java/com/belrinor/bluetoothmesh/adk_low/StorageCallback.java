package com.belrinor.bluetoothmesh.adk_low;

/**
 * Persistent-store and key-storage operations, declared here for an implementation to provide.
 */
public interface StorageCallback {

    //INIT/CLEANUP
    void mesh_platform_pstore_init();

    void mesh_platform_pstore_cleanup();

    /**
     * The result is an int, not a boolean.
     */
    int mesh_platform_pstore_handle_exists(int handle);

    int mesh_platform_pstore_elem_count(int handle);

    int mesh_platform_pstore_elem_size(int handle);

    //ALLOC/REALLOC
    void mesh_platform_pstore_allocate(int handle, int flags, int elem_size, int elem_count)
            throws HandleAlreadyExistException;

    void mesh_platform_pstore_reallocate(int handle, int flags, int o_elem_size, int elem_count)
            throws HandleDoesNotExistException;

    //READ/WRITE
    byte[] mesh_platform_pstore_read(int handle, int idx) throws HandleDoesNotExistException;

    /**
     * The order is length then offset. write_chunk also puts the value before length and offset.
     */
    byte[] mesh_platform_pstore_read_chunk(int handle, int idx, int length, int offset)
            throws HandleDoesNotExistException;

    void mesh_platform_pstore_write(int handle, int idx, byte[] value) throws HandleDoesNotExistException;

    void mesh_platform_pstore_write_chunk(int handle, int idx, byte[] value, int length, int offset)
            throws HandleDoesNotExistException;

    //KEY STORAGE
    void mesh_platform_keystorage_init();

    /**
     * Keys are addressed by a starting appKeyIndex and a count.
     */
    SecureKey[] mesh_platform_keystorage_load(int appKeyIndex, int appKeyCount);

    void mesh_platform_keystorage_save(int appKeyIndex, int appKeyCount, SecureKey[] keys);

    void mesh_platform_keystorage_cleanup();
}
