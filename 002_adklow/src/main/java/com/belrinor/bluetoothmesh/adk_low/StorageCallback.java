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
    void mesh_platform_pstore_allocate(int handle, int elem_count, int elem_size, int write_interval)
            throws HandleAlreadyExistException;

    void mesh_platform_pstore_reallocate(int handle, int elem_count, int elem_size, int write_interval)
            throws HandleDoesNotExistException;

    //READ/WRITE
    byte[] mesh_platform_pstore_read(int handle, int idx) throws HandleDoesNotExistException;

    /**
     * The order is offset then length. write_chunk also puts the value before offset and length.
     */
    byte[] mesh_platform_pstore_read_chunk(int handle, int idx, int offset, int length)
            throws HandleDoesNotExistException;

    void mesh_platform_pstore_write(int handle, int idx, byte[] value) throws HandleDoesNotExistException;

    void mesh_platform_pstore_write_chunk(int handle, int idx, byte[] value, int offset, int length)
            throws HandleDoesNotExistException;

    //KEY STORAGE
    void mesh_platform_keystorage_init();

    /**
     * Keys are addressed by a storage index and a key type.
     */
    SecureKey[] mesh_platform_keystorage_load(int index, int type);

    void mesh_platform_keystorage_save(int index, int type, SecureKey[] keys);

    void mesh_platform_keystorage_cleanup();
}
