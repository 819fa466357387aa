package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;

/**
 * Handles virtual addresses by the index the stack assigns. addAddress returns that index, and the
 * other index-based methods take it. The reference count is kept by the stack.
 */
public class VirtualAddressAdapter {

    /**
     * Resolved on every call, so it always follows the current mesh.
     */
    Stack stack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Gets virtual address of given index.
     *
     * @param virtualAddressIndex index of virtual address  to get
     * @return virtual address of given index
     * @throws ApiException in case of any kind of API problem
     */
    public byte[] getAddress(final int virtualAddressIndex) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<byte[]>() {
            @Override
            public byte[] call() throws ApiException {
                return stack().mesh_stack_virtual_addr(virtualAddressIndex);
            }
        });
    }

    /**
     * Method for adding virtual address to stack.
     *
     * @param virtualAddress a virtual address to add
     * @return added address index
     * @throws ApiException in case of any kind of API problem
     */
    public int addAddress(final byte[] virtualAddress) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                return stack().mesh_stack_virtual_addr_add(virtualAddress);
            }
        });
    }

    /**
     * Method for increasing the reference count of virtual address.
     *
     * @param virtualAddressIndex index of virtual address to increase reference count
     * @throws ApiException in case of any kind of API problem
     */
    public void incrementReferenceCount(final int virtualAddressIndex) throws ApiException {
        // Each increment should be matched by a decrementReferenceCount on the same index so the
        // stack's count stays balanced.
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                stack().mesh_stack_virtual_addr_ref(virtualAddressIndex);
            }
        });
    }

    /**
     * Method for decreasing the reference count of virtual address.
     *
     * @param virtualAddressIndex index of virtual address to decrease reference count
     * @throws ApiException in case of any kind of API problem
     */
    public void decrementReferenceCount(final int virtualAddressIndex) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                stack().mesh_stack_virtual_addr_unref(virtualAddressIndex);
            }
        });
    }

    /**
     * Method for finding index of address.
     *
     * @param virtualAddress a virtual address to find
     * @return address index
     * @throws ApiException in case of any kind of API problem
     */
    public int findAddressIndex(final byte[] virtualAddress) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                // Returns the index for an address already added, the same value addAddress gave
                // for it.
                return stack().mesh_stack_virtual_addr_find(virtualAddress);
            }
        });
    }

    /**
     * Method for computing a virtual address hash.
     *
     * @param virtualAddress a Virtual Address Buffer
     * @return virtual address Hash
     * @throws ApiException in case of any kind of API problem
     */
    public int calculateHash(final byte[] virtualAddress) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                return stack().mesh_crypto_virtual_addr_hash(virtualAddress);
            }
        });
    }

    /**
     * A new runner for every call, so no runner state is shared between operations.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

}
