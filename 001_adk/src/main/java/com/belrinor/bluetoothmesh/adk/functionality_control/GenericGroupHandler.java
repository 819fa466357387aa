/*
 * Callback for group results: success gets the responding element, the group and a status of type
 * T; error gets the group and ErrorType.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

public interface GenericGroupHandler<T extends Object> {

    void success(Element element, Group group, T status);
    void error(Group group, ErrorType error);

}
