/*
 * Records that a node holds the network key with a given index and whether that key is updated,
 * and converts this into a NodeNetKeyImpl.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;

import java.util.Objects;

public class NodeNetKeyImport {

    private int index;
    private boolean updated;

    NodeNetKeyImport(int index, boolean updated) {
        this.index = index;
        this.updated = updated;
    }

    //getters

    public int getIndex() {
        return index;
    }

    public boolean isUpdated() {
        return updated;
    }

    //builders

    NodeNetKeyImpl performImport() {
        return new NodeNetKeyImpl(index, updated);
    }

    //overrides

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeNetKeyImport that = (NodeNetKeyImport) o;
        return index == that.index && updated == that.updated;
    }

    @Override
    public int hashCode() {
        // The hash uses index only, while equals also compares updated. Entries with the same
        // index but different updated flags therefore stay distinct but share a hash.
        return Objects.hash(index);
    }
}
