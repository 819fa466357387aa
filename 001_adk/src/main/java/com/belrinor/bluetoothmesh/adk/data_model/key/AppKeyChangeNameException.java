/*
 * Checked exception thrown by AppKey.setName, wrapping the underlying cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.key;

public class AppKeyChangeNameException extends Exception {
    public AppKeyChangeNameException(Throwable e) {
        super(e);
    }
}
