/*
 * Checked exception that wraps the underlying cause of a storage or keystore failure.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

public class DatabaseException extends Exception {

    public DatabaseException(Throwable e) {
        super(e);
    }
}
