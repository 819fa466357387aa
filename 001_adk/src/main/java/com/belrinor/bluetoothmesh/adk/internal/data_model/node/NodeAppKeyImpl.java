package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeAppKey;

/**
 * Equality and hashing use only the key index, so a fresh instance finds the stored entry and
 * setUpdated does not move an entry within its set.
 */
public class NodeAppKeyImpl implements NodeAppKey {

    private int appKeyIndex;
    private boolean updated;

    public NodeAppKeyImpl(int index, boolean updated) {
        this.appKeyIndex = index;
        this.updated = updated;
    }

    public NodeAppKeyImpl(AppKey appKey) {
        this(appKey.getKeyIndex(), false);
    }

    @Override
    public int getAppKeyIndex() {
        return appKeyIndex;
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
        return appKeyIndex == ((NodeAppKeyImpl) o).appKeyIndex;
    }

    @Override
    public int hashCode() {
        return appKeyIndex;
    }
}
