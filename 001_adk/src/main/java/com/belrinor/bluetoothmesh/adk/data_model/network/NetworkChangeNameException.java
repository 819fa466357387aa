/*
 * Checked exception thrown by Network.setName, wrapping the underlying cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

public class NetworkChangeNameException extends Exception {
    public NetworkChangeNameException(Throwable e) {
        super(e);
    }
}
