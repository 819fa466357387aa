/*
 * Represents an application key whose bytes are kept in the stack key store. The object holds only
 * an index and a name, and getKey and getOldKey fetch the bytes from StackKeys by that index. The
 * constructors that take key bytes register the key with the stack as they build the object, while
 * the index-only constructor does not. isSharedBetweenGroups lets removal code tell whether other
 * groups still use this key.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKeyChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Set;

public class AppKeyImpl extends AppKey {

    @Exclude
    public BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    private String name;
    private int keyIndex;

    AppKeyImpl() {}

    public AppKeyImpl(int keyIndex) {
        this();
        this.keyIndex = keyIndex;
    }

    /**
     * The key is registered in the stack under the given subnet, and an ApiException from the
     * stack aborts construction.
     */
    public AppKeyImpl(byte[] key, int keyIndex, Subnet subnet) throws ApiException {
        this();
        this.keyIndex = keyIndex;
        getStackKeys().addAppKey(key, (SubnetImpl) subnet, keyIndex);
    }

    public AppKeyImpl(byte[] key, byte[] oldKey, int keyIndex, SubnetImpl subnet, String name) throws ApiException {
        this();
        this.keyIndex = keyIndex;
        this.name = name;
        getStackKeys().addAppKey(key, oldKey, subnet, keyIndex);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws AppKeyChangeNameException {
        this.name = name;

        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new AppKeyChangeNameException(e);
        }
    }

    @Override
    public byte[] getKey() {
        return StackKeys.getInstance().getCurrentAppKey(getKeyIndex());
    }

    @Override
    public byte[] getOldKey() {
        return StackKeys.getInstance().getOldAppKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
        return keyIndex;
    }

    @Override
    public void removeKey() throws ApiException {
        getStackKeys().removeAppKey(keyIndex);
    }

    private StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }

    /**
     * Compares key indices, not bytes, and counts the caller's own group if it is in the set. For
     * groups A(3), B(3), C(5), asking for index 3 counts 2 and returns true, while index 5 counts
     * 1 and returns false.
     */
    public boolean isSharedBetweenGroups(Set<GroupImpl> groups) {
        int counter = 0;
        for (GroupImpl group : groups) {
            if (group.getAppKeyImpl().getKeyIndex() == keyIndex) counter++;
        }
        return counter > 1;
    }
}
