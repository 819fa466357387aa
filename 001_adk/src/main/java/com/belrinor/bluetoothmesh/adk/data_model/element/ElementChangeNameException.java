/*
 * Checked exception thrown by Element.setName, wrapping the underlying cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.element;

public class ElementChangeNameException extends Exception {
    public ElementChangeNameException(Throwable e) {
        super(e);
    }
}
