package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Callback used to return information about result of changing Node Behaviour.
 */
public interface SetNodeBehaviourCallback {

    /**
     * Node behaviour set successfully.
     *
     * @param node    Node for which change was made.
     * @param enabled True if enabling normal node behaviour, false is enabling transition behaviour.
     */
    void success(Node node, boolean enabled);

    /**
     * An error occurred while Node behavior was changed.
     *
     * @param node      Node for which change was made.
     * @param errorType Error type.
     */
    void error(Node node, ErrorType errorType);
}
