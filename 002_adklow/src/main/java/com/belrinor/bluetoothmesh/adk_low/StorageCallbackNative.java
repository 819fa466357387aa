/*
 * Routes persistent-storage and key-storage requests to one StorageCallback held in a static
 * field, logging most calls to Mesh.TAG. The constructor is the only place that field is set, so
 * an instance must be created before any static method runs. Until then every method throws
 * NullPointerException on the null field. Each new instance replaces the callback for all later
 * calls. Results and the handle exceptions come straight from the callback, with no checks or
 * translation.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class StorageCallbackNative {

    /**
     * Shared by every instance and every static method, so the callback from the last constructor
     * call wins.
     */
    private static StorageCallback meshStorageCallback;

    StorageCallbackNative(StorageCallback callback) {
        meshStorageCallback = callback;
    }

    // PSTORE_GLUE_INTERFACE
    static void mesh_platform_pstore_init() {
        Log.d(Mesh.TAG, "mesh_platform_pstore_init");
        meshStorageCallback.mesh_platform_pstore_init();
    }

    static void mesh_platform_pstore_cleanup() {
        Log.d(Mesh.TAG, "mesh_platform_pstore_cleanup");
        meshStorageCallback.mesh_platform_pstore_cleanup();
    }

    /**
     * Logs after delegating, so the callback's answer appears in the log line next to the handle.
     */
    static int mesh_platform_pstore_handle_exists(int key) {
        int value = meshStorageCallback.mesh_platform_pstore_handle_exists(key);
        Log.d(Mesh.TAG, "mesh_platform_pstore_handle_exists  handle=" + key + " response=" + value);
        return value;
    }

    static int mesh_platform_pstore_elem_count(int key) {
        int count = meshStorageCallback.mesh_platform_pstore_elem_count(key);
        Log.d(Mesh.TAG, "mesh_platform_pstore_elem_count  handle=" + key + " response=" + count);
        return count;
    }

    /**
     * Unlike the methods around it, this one delegates without logging.
     */
    static int mesh_platform_pstore_elem_size(int key) {
        return meshStorageCallback.mesh_platform_pstore_elem_size(key);
    }

    /**
     * HandleAlreadyExistException from the callback reaches the caller unchanged. The log line is
     * written before the call, so it appears even when allocation fails.
     */
    static void mesh_platform_pstore_allocate(int handle, int count, int size, int writeInterval) throws HandleAlreadyExistException {
        Log.d(Mesh.TAG, "mesh_platform_pstore_allocate  count=" + count + " handle=" + handle + " size=" + size + " writeInterval=" + writeInterval);
        meshStorageCallback.mesh_platform_pstore_allocate(handle, count, size, writeInterval);
    }

    static void mesh_platform_pstore_reallocate(int key, int count, int size, int writeInterval) throws HandleDoesNotExistException {
        Log.d(Mesh.TAG, "mesh_platform_pstore_reallocate  handle=" + key + " count=" + count + " size=" + size + " writeInterval=" + writeInterval);
        meshStorageCallback.mesh_platform_pstore_reallocate(key, count, size, writeInterval);
    }

    /**
     * Returns whatever array the callback produces, including null, with no length check against
     * elem_size.
     */
    static byte[] mesh_platform_pstore_read(int key, int elem) throws HandleDoesNotExistException {
        Log.d(Mesh.TAG, "mesh_platform_pstore_read  handle=" + key + " index=" + elem);
        return meshStorageCallback.mesh_platform_pstore_read(key, elem);
    }

    static byte[] mesh_platform_pstore_read_chunk(int key, int elem, int offset, int length) throws HandleDoesNotExistException {
        Log.d(Mesh.TAG, "mesh_platform_pstore_read_chunk  handle=" + key + " index=" + elem + " offset=" + offset + " length=" + length);
        return meshStorageCallback.mesh_platform_pstore_read_chunk(key, elem, offset, length);
    }

    /**
     * Writes without logging, so whole-element writes leave no trace in the log while chunk writes
     * do.
     */
    static void mesh_platform_pstore_write(int key, int elem, byte[] data) throws HandleDoesNotExistException {
        meshStorageCallback.mesh_platform_pstore_write(key, elem, data);
    }

    static void mesh_platform_pstore_write_chunk(int key, int elem, byte[] bytes, int offset, int length) throws HandleDoesNotExistException {
        Log.d(Mesh.TAG, "mesh_platform_pstore_write_chunk  key=" + key + " position=" + elem + " offset=" + offset + " length=" + length);
        meshStorageCallback.mesh_platform_pstore_write_chunk(key, elem, bytes, offset, length);
    }

    // KEY_STORAGE_GLUE_INTERFACE
    static void mesh_platform_keystorage_init() {
        Log.d(Mesh.TAG, "mesh_platform_keystorage_init ");
        meshStorageCallback.mesh_platform_keystorage_init();
    }

    /**
     * The SecureKey array returned by the callback goes back untouched, null included.
     */
    static SecureKey[] mesh_platform_keystorage_load(int key, int type) {
        Log.d(Mesh.TAG, "mesh_platform_keystorage_load  key=" + key + " type=" + type);
        return meshStorageCallback.mesh_platform_keystorage_load(key, type);
    }

    static void mesh_platform_keystorage_save(int key, int type, SecureKey[] secureKeys) {
        Log.d(Mesh.TAG, "mesh_platform_keystorage_save  key=" + key + " type=" + type);
        meshStorageCallback.mesh_platform_keystorage_save(key, type, secureKeys);
    }

    static void mesh_platform_keystorage_cleanup() {
        Log.d(Mesh.TAG, "mesh_platform_keystorage_cleanup ");
        meshStorageCallback.mesh_platform_keystorage_cleanup();
    }

}
