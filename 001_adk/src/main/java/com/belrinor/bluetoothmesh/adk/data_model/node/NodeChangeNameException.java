/*
 * Checked exception thrown by Node.setName, carrying only a wrapped cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.node;

public class NodeChangeNameException extends Exception {
    public NodeChangeNameException(Throwable cause) {
        super(cause);
    }
}
