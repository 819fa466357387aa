/*
 * Checked exception thrown by the Subnet.createGroup overloads, wrapping the underlying failure
 * cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

public class GroupCreationException extends Exception {
    public GroupCreationException(Throwable cause) {
        super(cause);
    }
}
