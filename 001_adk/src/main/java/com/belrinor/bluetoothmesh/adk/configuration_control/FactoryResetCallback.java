/*
 * Reports a factory reset outcome: the node on success, or the node with an ErrorType.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public interface FactoryResetCallback {
    void success(Node node);

    void error(Node node, ErrorType errorType);
}
