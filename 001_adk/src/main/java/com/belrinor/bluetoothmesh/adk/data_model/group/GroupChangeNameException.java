/*
 * Checked exception thrown by Group.setName, wrapping the underlying cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.group;

public class GroupChangeNameException extends Exception {
    public GroupChangeNameException(Throwable e) {
        super(e);
    }
}
