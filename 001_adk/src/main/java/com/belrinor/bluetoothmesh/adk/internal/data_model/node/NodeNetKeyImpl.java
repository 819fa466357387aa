package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;

/**
 * Equality and hashing use only the key index, so a fresh instance finds the stored entry and
 * setUpdated does not move an entry within its set.
 */
public class NodeNetKeyImpl implements NodeNetKey {

    private int netKeyIndex;
    private boolean updated;

    public NodeNetKeyImpl(int index, boolean updated) {
        this.netKeyIndex = index;
        this.updated = updated;
    }

    public NodeNetKeyImpl(NetKey netKey) {
        this(netKey.getKeyIndex(), false);
    }

    @Override
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    @Override
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return netKeyIndex == ((NodeNetKeyImpl) o).netKeyIndex;
    }

    @Override
    public int hashCode() {
        return netKeyIndex;
    }
}
