package com.belrinor.bluetoothmesh.adk_low;

/**
 * A key of a keystorage slot: its index inside the slot and its bytes. getData returns the stored
 * array itself, so callers can change its bytes.
 */
public class SecureKey {
    private final int index;
    private final byte[] data;

    public SecureKey(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
