/*
 * Vendor set callback for a group: success gets only the group, and error also gets the ErrorType.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

public interface SetVendorGroupStatusCallback {

    void success(Group group);
    void error(Group group, ErrorType error);

}
