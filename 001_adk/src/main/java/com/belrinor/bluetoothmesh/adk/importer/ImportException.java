/*
 * Checked exception for a failed import, carrying either a cause or a message.
 */
package com.belrinor.bluetoothmesh.adk.importer;

public class ImportException extends Exception {

    ImportException(Exception ex) {
        super(ex);
    }

    ImportException(String msg) {
        super(msg);
    }
}
