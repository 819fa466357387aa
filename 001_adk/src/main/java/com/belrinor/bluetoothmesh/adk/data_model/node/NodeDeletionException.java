package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * Indicates that an error occurred during node deletion
 */
public class NodeDeletionException extends Exception {

    /**
     * Keeps the underlying failure as the cause so callers can inspect it.
     */
    public NodeDeletionException(Throwable cause) {
        super(cause);
    }
}
