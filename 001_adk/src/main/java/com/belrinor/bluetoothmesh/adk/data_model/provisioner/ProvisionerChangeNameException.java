/*
 * Checked exception thrown by Provisioner.setName, wrapping the cause of the failure.
 */
package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

public class ProvisionerChangeNameException extends Exception {
    public ProvisionerChangeNameException(Throwable cause) {
        super(cause);
    }
}
