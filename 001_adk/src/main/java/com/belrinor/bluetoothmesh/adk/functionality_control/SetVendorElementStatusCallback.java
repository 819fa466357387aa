/*
 * Callback for a vendor set on an element. Success carries no status, only the element and the
 * group; error also gets an ErrorType.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

public interface SetVendorElementStatusCallback {

    void success(Element element, Group group);
    void error(Element element, Group group, ErrorType error);

}
