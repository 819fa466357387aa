/*
 * Callback for an element get with any status type T. Success and error both receive the element
 * and the group.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

public interface GetElementStatusCallback<T> {

    void success(Element element, Group group, T status);
    void error(Element element, Group group, ErrorType error);

}
