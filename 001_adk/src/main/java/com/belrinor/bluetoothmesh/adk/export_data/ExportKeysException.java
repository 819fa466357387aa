/*
 * Checked exception for a failed key export, built from either a message or a wrapped cause.
 */
package com.belrinor.bluetoothmesh.adk.export_data;

public class ExportKeysException extends Exception {
    public ExportKeysException(String detailMessage) {
        super(detailMessage);
    }

    public ExportKeysException(Throwable cause) {
        super(cause);
    }
}
