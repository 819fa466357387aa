/*
 * Receives a node feature query result: the boolean status on success, or an ErrorType.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public interface CheckNodeBehaviourCallback {
    void success(Node node, boolean status);

    void error(Node node, ErrorType errorType);
}
