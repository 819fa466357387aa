/*
 * Network key entry that stores only its index; reading the key and old key and removing it all go
 * through StackKeys. Constructors given key bytes register the key with the stack, and the
 * index-only constructor does not touch the stack.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class NetKeyImpl extends NetKey {

    private int keyIndex;

    public NetKeyImpl(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public NetKeyImpl(byte[] key, int keyIndex) throws ApiException {
        this.keyIndex = keyIndex;
        getStackKeys().addNetKey(key, keyIndex);
    }

    /**
     * Registers both the new and the old key with the stack, together with the given key refresh
     * phase.
     */
    public NetKeyImpl(byte[] key, byte[] oldKey, int keyIndex, int keyRefreshPhase) throws ApiException {
        this.keyIndex = keyIndex;
        getStackKeys().addNetKey(key, oldKey, keyIndex, keyRefreshPhase);
    }

    @Override
    public byte[] getKey() {
        return StackKeys.getInstance().getCurrentNetKey(getKeyIndex());
    }

    @Override
    public byte[] getOldKey() {
        return StackKeys.getInstance().getOldNetKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
        return keyIndex;
    }

    @Override
    public void removeKey() throws ApiException {
        // Removes the key only from the stack, and the index field stays set afterwards.
        getStackKeys().removeNetKey(keyIndex);
    }

    private StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }
}
