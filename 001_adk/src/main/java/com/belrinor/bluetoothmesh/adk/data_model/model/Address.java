package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * Mesh address: a 16-bit value, with the label it was hashed from when it is virtual.
 */
public interface Address {

    /**
     * @return 16-bit address value
     */
    int getValue();

    /**
     * @return virtual label, or null for a plain address
     */
    byte[] getVirtualLabel();
}
