/*
 * Checked exception whose only constructor wraps a Throwable cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

public class NetworkCreationException extends Exception {
    public NetworkCreationException(Throwable e) {
        super(e);
    }
}
