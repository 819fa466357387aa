/*
 * Checked exception whose only constructor wraps a Throwable cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

public class NetworkInitializeException extends Exception {
    public NetworkInitializeException(Throwable e) {
        super(e);
    }
}
