/*
 * Application key with current and old key bytes, an index, a name and removal. The static
 * createKey builds the concrete AppKeyImpl from raw bytes, an index and its subnet, and passes on
 * any ApiException; renaming fails with AppKeyChangeNameException.
 */
package com.belrinor.bluetoothmesh.adk.data_model.key;

import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public abstract class AppKey {

    public static AppKey createKey(byte[] keyData, int keyIndex, Subnet subnet) throws ApiException {
        return new AppKeyImpl(keyData, keyIndex, subnet);
    }

    public abstract byte[] getKey();

    public abstract byte[] getOldKey();

    public abstract int getKeyIndex();

    public abstract String getName();

    public abstract void setName(String name) throws AppKeyChangeNameException;

    public abstract void removeKey() throws ApiException;
}
