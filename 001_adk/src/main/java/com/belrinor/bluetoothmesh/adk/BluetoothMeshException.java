/*
 * Checked exception that wraps a cause; the sequence number accessors declare it.
 */
package com.belrinor.bluetoothmesh.adk;

public class BluetoothMeshException extends Exception {

    public BluetoothMeshException(Throwable cause) {
        super(cause);
    }
}
