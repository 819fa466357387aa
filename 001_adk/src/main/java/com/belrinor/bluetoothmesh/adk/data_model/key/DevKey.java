package com.belrinor.bluetoothmesh.adk.data_model.key;

/**
 * Device key of a node.
 */
public interface DevKey {

    /**
     * Returns current value of the device key
     * @return key bytes, null when the stack does not know the key
     */
    byte[] getKey();

    /**
     * Returns index of the device key in the stack
     * @return key index
     */
    int getKeyIndex();
}
