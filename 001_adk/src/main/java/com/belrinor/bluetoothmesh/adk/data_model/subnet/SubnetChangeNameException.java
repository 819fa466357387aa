/*
 * Checked exception thrown by Subnet.setName, wrapping the cause of the failed rename.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

public class SubnetChangeNameException extends Exception {
    public SubnetChangeNameException(Throwable cause) {
        super(cause);
    }
}
