/*
 * Carries one network key's index, its current key bytes and its optional previous key bytes, and
 * builds a NetKeyImpl from them with a key refresh phase supplied by the caller.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class NetKeyImport extends Validatable {

    private final int index;
    private final byte[] key;
    private final byte[] oldKey;

    public NetKeyImport(int index, byte[] key, byte[] oldKey) {
        this.index = index;
        this.key = key;
        this.oldKey = oldKey;
    }

    @Override
    void setValidators() {
        // Only the current key is checked, so oldKey may stay null.
        validators.add(new NotNullValidator(key, "NetKeyImport.key"));
    }

    //builders

    NetKeyImpl performImport(int keyRefreshPhase) throws ApiException {
        return new NetKeyImpl(key, oldKey, index, keyRefreshPhase);
    }

    //getters

    public int getIndex() {
        return index;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getOldKey() {
        return oldKey;
    }
}
