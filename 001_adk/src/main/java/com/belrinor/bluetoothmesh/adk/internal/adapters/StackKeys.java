/*
 * Wraps the low-level mesh Stack and Provisioner key operations behind one shared adapter. It
 * adds, reads, counts and deletes network, application and device keys, creates and initializes
 * the network, and drops a device from the provisioner's device database. Each public method wraps
 * a single low-level call in an anonymous runnable or callable and passes it to
 * forceRunnableInMainThread on a fresh MainThreadRunner. The Stack and Provisioner are looked up
 * through BluetoothMeshImpl on every call, so the methods act on whatever mesh that singleton
 * holds at that moment. Failures from the low-level calls propagate as ApiException, except in
 * device removal and key reads, which log them and do not rethrow.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackKeys {

    /**
     * The shared instance is created eagerly and is not final, so setInstance can swap it; callers
     * that reach the adapter through getInstance then see the replacement.
     */
    private static StackKeys instance = new StackKeys();
    private static final String TAG = StackKeys.class.getSimpleName();

    private StackKeys() {

    }

    public static StackKeys getInstance() {
        return instance;
    }

    /**
     * Replaces the object returned by later getInstance calls; references obtained earlier keep
     * pointing at the old one.
     */
    public static void setInstance(StackKeys instance) {
        StackKeys.instance = instance;
    }

    /**
     * Each remove method differs only in the key type it passes to stackKeyDel; an ApiException
     * from the stack delete reaches the caller.
     */
    public void removeNetKey(int keyIndex) throws ApiException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.NET, keyIndex);
    }

    public void removeAppKey(int keyIndex) throws ApiException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.APP, keyIndex);
    }

    public void removeDevKey(int keyIndex) throws ApiException {
        stackKeyDel(Stack.MESH_CRYPTO_KEY_TYPE.DEV, keyIndex);
    }

    /**
     * Errors from the device database delete are logged and not rethrown, so the caller gets no
     * signal when the delete fails.
     */
    public void removeDeviceFromTheMeshStack(final byte[] deviceUUID) {
        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_ddb_delete(deviceUUID);
                } catch (ApiException e) {
                    Logger.e(TAG, "removeDeviceFromTheMeshStack: error=" + e);
                }
            }
        });
    }

    /**
     * Like the other key getters, this returns null rather than throwing when the stack reports an
     * error for the index, so callers must check for null.
     */
    public byte[] getCurrentNetKey(int keyIndex) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.NET, keyIndex, Stack.KEY_CURRENCY.CURRENT);
    }

    public byte[] getOldNetKey(int keyIndex) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.NET, keyIndex, Stack.KEY_CURRENCY.PREVIOUS);
    }

    public byte[] getCurrentAppKey(int keyIndex) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.APP, keyIndex, Stack.KEY_CURRENCY.CURRENT);
    }

    public byte[] getOldAppKey(int keyIndex) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.APP, keyIndex, Stack.KEY_CURRENCY.PREVIOUS);
    }

    public byte[] getCurrentDevKey(int keyIndex) {
        return getStackKey(Stack.MESH_CRYPTO_KEY_TYPE.DEV, keyIndex, Stack.KEY_CURRENCY.CURRENT);
    }

    public void addAppKey(final byte[] key, final SubnetImpl subnetImpl, final int index) throws ApiException {
        // The network key index is read from the subnet here, at call time, whereas the two-key
        // overload reads it inside the runnable.
        final int net_index = subnetImpl.getNetKey().getKeyIndex();
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_key_add_app(net_index, index, key);
            }
        });
    }

    public void addAppKey(final byte[] currentKey, final byte[] oldKey, final SubnetImpl subnetImpl, final int index) throws ApiException {

        // When oldKey is null the call falls back to the single-key add above, so passing only a
        // current key behaves exactly like that overload.
        if (oldKey == null) {
            addAppKey(currentKey, subnetImpl, index);
            return;
        }

        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_key_add_app_full(subnetImpl.getNetKey().getKeyIndex(), index, currentKey, oldKey);
            }
        });
    }

    public void addNetKey(final byte[] key, final int index) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_key_add_net(index, key);
            }
        });
    }

    public void addNetKey(final byte[] currentKey, final byte[] oldKey, final int index, final int keyRefreshPhase) throws ApiException {

        // A null oldKey falls back to the single-key add, and keyRefreshPhase is then dropped;
        // with both keys present, the phase is passed to the full add together with both keys.
        if (oldKey == null) {
            addNetKey(currentKey, index);
            return;
        }

        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_key_add_net_full(index, currentKey, oldKey, keyRefreshPhase);
            }
        });
    }

    /**
     * Returns the Integer produced by the provisioner's create-network call, unboxed to int; what
     * that value means is defined by the low-level call.
     */
    public int createNetworkKey(final byte[] key) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() throws ApiException {
                return getProvisioner().mesh_provisioner_create_network(key);
            }
        });
    }

    public void initializeNetworkWithAddress(final int address, final int ivi) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getProvisioner().mesh_provisioner_initialize_network(address, ivi);
            }
        });
    }

    /**
     * Returns a boxed Long taken directly from the stack's key count for the given type.
     */
    public Long getNumberOfKeys(final Stack.MESH_CRYPTO_KEY_TYPE keyType) {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Long>() {
            @Override
            public Long call() {
                return getStack().mesh_stack_keys(keyType);
            }
        });
    }

    private void stackKeyDel(final Stack.MESH_CRYPTO_KEY_TYPE meshCryptoKeyType, final int keyIndex) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                getStack().mesh_stack_key_del(meshCryptoKeyType, keyIndex);
            }
        });
    }

    /**
     * Shared by all the key getters. The ApiException is caught inside the callable, so the
     * NoExceptionThrowing variant can be used and a failed lookup surfaces as a null array.
     */
    private byte[] getStackKey(final Stack.MESH_CRYPTO_KEY_TYPE meshCryptoKeyType, final int keyIndex, final Stack.KEY_CURRENCY keyCurrency) {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<byte[]>() {
            @Override
            public byte[] call() {
                try {
                    return getStack().mesh_stack_key(meshCryptoKeyType, keyIndex, keyCurrency);
                } catch (ApiException e) {
                    Logger.e(TAG, "getStackKey: error=" + e);
                    return null;
                }
            }
        });
    }

    /**
     * A new runner is created for every operation; no runner state is kept between calls.
     */
    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

}
