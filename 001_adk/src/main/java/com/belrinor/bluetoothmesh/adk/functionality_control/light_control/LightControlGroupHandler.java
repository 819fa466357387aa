package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/***
 * Executed after a proxied request is completed on the remote node.
 * Contains references to the proxy nodes and a target element or group, and a parsed response.
 *
 *
 */

public interface LightControlGroupHandler<T extends LightControlResponse> {

    /**
     * On success, the proxy element that relayed the response comes with the group and the parsed
     * response.
     */
    void success(Element proxy, Group destination, T response);
    /**
     * Unlike success, an error gets only the group and no proxy element.
     */
    void error(Group group, ErrorType errorType);

}
