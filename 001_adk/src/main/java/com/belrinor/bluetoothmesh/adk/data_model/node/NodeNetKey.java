package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * Interface to get info about a NetKey known to a Node.
 */
public interface NodeNetKey {

    /**
     * Returns index of the NetKey
     * @return key index
     */
    int getNetKeyIndex();

    /**
     * Returns whether the Node has the NetKey updated by key refresh
     * @return true if updated
     */
    boolean isUpdated();
}
