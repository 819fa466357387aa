package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Executed after a proxied request is completed on the remote node.
 * Contains references to proxy nodes and target element, and a parsed response.
 *
 * @see LightControlElementCallback
 */

public interface LightControlElementPublicationHandler<T extends LightControlResponse> {

    /**
     * On success, the proxy element and the destination group come with the parsed response of
     * type T.
     */
    void success(Element proxy, Group destination, T response);
    /**
     * An error carries the proxy and destination as well, so the failure can be tied to its
     * request.
     */
    void error(Element proxy, Group destination, ErrorType errorType);

}
