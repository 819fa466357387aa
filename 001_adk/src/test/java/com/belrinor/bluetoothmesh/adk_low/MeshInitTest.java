package com.belrinor.bluetoothmesh.adk_low;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Mesh.init_mesh and deinit_mesh through the stand-in of the native stack, with an empty storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshInitTest {

    @Test
    public void initMeshHandsTheCompositionDataWithTheVendorModelToTheStack() throws ApiException {
        Mesh mesh = new Mesh(new EmptyStorage(), new MessageQueueCallback() {
            @Override
            public int mesh_platform_message_schedule(int msg_handle, int data, int timeout) {
                return 0;
            }

            @Override
            public void mesh_platform_message_cancel(int msg_handle) {
            }
        });
        mesh.add_vendor_models(new byte[]{0x34, 0x12, 0x78, 0x56}, 1);

        mesh.init_mesh();

        byte[] dcd = StandInStack.localCompositionData();
        // NumV of the element: the library's own vendor model and the added one, which ends the data
        assertEquals(2, dcd[13]);
        assertArrayEquals(new byte[]{(byte) 0xff, 0x02, (byte) 0xcd, (byte) 0xab, 0x34, 0x12, 0x78, 0x56},
                Arrays.copyOfRange(dcd, dcd.length - 8, dcd.length));

        mesh.deinit_mesh();
    }

    private static class EmptyStorage implements StorageCallback {
        public void mesh_platform_pstore_init() {
        }

        public void mesh_platform_pstore_cleanup() {
        }

        public int mesh_platform_pstore_handle_exists(int handle) {
            return 0;
        }

        public int mesh_platform_pstore_elem_count(int handle) {
            return 0;
        }

        public int mesh_platform_pstore_elem_size(int handle) {
            return 0;
        }

        public void mesh_platform_pstore_allocate(int handle, int flags, int elem_size, int elem_count) {
        }

        public void mesh_platform_pstore_reallocate(int handle, int flags, int o_elem_size, int elem_count) {
        }

        public byte[] mesh_platform_pstore_read(int handle, int idx) throws HandleDoesNotExistException {
            throw new HandleDoesNotExistException();
        }

        public byte[] mesh_platform_pstore_read_chunk(int handle, int idx, int length, int offset) throws HandleDoesNotExistException {
            throw new HandleDoesNotExistException();
        }

        public void mesh_platform_pstore_write(int handle, int idx, byte[] value) {
        }

        public void mesh_platform_pstore_write_chunk(int handle, int idx, byte[] value, int length, int offset) {
        }

        public void mesh_platform_keystorage_init() {
        }

        public SecureKey[] mesh_platform_keystorage_load(int appKeyIndex, int appKeyCount) {
            return new SecureKey[0];
        }

        public void mesh_platform_keystorage_save(int appKeyIndex, int appKeyCount, SecureKey[] keys) {
        }

        public void mesh_platform_keystorage_cleanup() {
        }
    }
}
