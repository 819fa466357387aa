/*
 * Checked exception carrying only a message string, not a wrapped cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public class ModelDoesNotExistException extends Exception {
    public ModelDoesNotExistException(String s) {
        super(s);
    }
}
