/*
 * Receives the outcome of Group.removeGroup: success with the removed group, or error with the
 * group, a removal result and an error type.
 */
package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupRemovalErrorResult;

public interface GroupRemovalCallback {
    void success(Group removedGroup);

    void error(Group group, GroupRemovalErrorResult errorResult, ErrorType errorType);
}
