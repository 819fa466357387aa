/*
 * Holds current key bytes, previous key bytes and a fixed index. Arrays are copied on the way out,
 * so callers cannot alter the stored bytes. setNewKey rotates the current key into the old slot,
 * and equality and hashing look only at the current bytes.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import java.util.Arrays;

public class BaseKey {

    private byte[] key;
    private byte[] oldKey;
    private final int keyIndex;

    public BaseKey(BaseKey baseKey) {
        // Goes through the getters, so the new object gets its own copies of both arrays.
        this(baseKey.getKey(), baseKey.getOldKey(), baseKey.getKeyIndex());
    }

    public BaseKey(byte[] key, int keyIndex) {
        this(key, null, keyIndex);
    }

    public BaseKey(byte[] key, byte[] oldKey, int keyIndex) {
        this.key = key;
        this.oldKey = oldKey;
        this.keyIndex = keyIndex;
    }

    /**
     * Calling this twice in a row discards the first old key, because only one previous key is
     * kept.
     */
    void setNewKey(byte[] key) {
        oldKey = this.key;
        this.key = key;
    }

    public byte[] getKey() {
        if (key != null) {
            return Arrays.copyOf(key, key.length);
        } else {
            return null;
        }
    }

    public byte[] getOldKey() {
        if (oldKey != null) {
            return Arrays.copyOf(oldKey, oldKey.length);
        } else {
            return null;
        }
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseKey baseKey = (BaseKey) o;

        // keyIndex and oldKey are ignored: two keys with the same bytes but different indices are
        // equal, which also matters when they are used as set or map keys.
        return Arrays.equals(key, baseKey.key);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key);
    }
}
