package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * Interface to get info about an AppKey known to a Node.
 */
public interface NodeAppKey {

    /**
     * Returns index of the AppKey
     * @return key index
     */
    int getAppKeyIndex();

    /**
     * Returns whether the Node has the AppKey updated by key refresh
     * @return true if updated
     */
    boolean isUpdated();
}
