/*
 * Checked exception that wraps the cause of a failed subnet creation.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

public class SubnetCreationException extends Exception {
    public SubnetCreationException(Throwable cause) {
        super(cause);
    }
}
