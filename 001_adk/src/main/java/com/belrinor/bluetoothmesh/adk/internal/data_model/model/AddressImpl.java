/*
 * Holds a mesh address as an int, optionally together with the virtual label it was derived from.
 * Equality and hashing use only the int value.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Objects;

public class AddressImpl implements Address {
    private static final String TAG = AddressImpl.class.getSimpleName();

    private int value;
    private byte[] virtualLabel;

    public AddressImpl() {
    }

    /**
     * Computes value as the stack's virtual address hash of the label. On ApiException the error
     * is logged and value stays 0, but the label is still kept.
     */
    public AddressImpl(byte[] virtualLabel) {
        this();
        this.virtualLabel = virtualLabel;
        try {
            this.value = BluetoothMeshImpl.getInstance().getMesh().getStack().mesh_crypto_virtual_addr_hash(virtualLabel);
        } catch (ApiException e) {
            Logger.e(TAG, "mesh_crypto_virtual_addr_hash error: " + e.toString());
        }
    }

    public AddressImpl(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public byte[] getVirtualLabel() {
        return virtualLabel;
    }

    /**
     * Two addresses with the same value are equal even when only one of them carries a virtual
     * label, so a hashed virtual address matches a plain address with that number.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddressImpl address = (AddressImpl) o;
        return value == address.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}
