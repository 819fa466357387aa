/*
 * Checked exception whose only constructor wraps a Throwable cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

public class NetworkDeletionException extends Exception {
    public NetworkDeletionException(Throwable e) {
        super(e);
    }
}
