/*
 * Network key with current and old key bytes, an index and removal; createKey builds the concrete
 * NetKeyImpl from raw bytes and an index, with no subnet, unlike AppKey.createKey.
 */
package com.belrinor.bluetoothmesh.adk.data_model.key;

import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public abstract class NetKey {

    public static NetKey createKey(byte[] keyData, int keyIndex) throws ApiException {
        return new NetKeyImpl(keyData, keyIndex);
    }

    public abstract byte[] getKey();

    public abstract byte[] getOldKey();

    public abstract int getKeyIndex();

    public abstract void removeKey() throws ApiException;
}
