/*
 * Deprecated group set callback: success and error carry the group but no element.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

@Deprecated
public interface SetGroupStatusCallback<T> {

    void success(Group group, T status);
    void error(Group group, ErrorType error);

}
