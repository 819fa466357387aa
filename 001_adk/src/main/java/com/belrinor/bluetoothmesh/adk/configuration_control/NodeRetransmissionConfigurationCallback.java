package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Callback used to inform user about received retransmission configuration for node.
 */
public interface NodeRetransmissionConfigurationCallback {
    /**
     * Retransmission configuration for node received.
     * It provides configuration received from node.
     *
     * @param node            The node for which the response is relevant.
     * @param retransmissions The number of retransmissions for each Network PDU originating from the element
     * @param intervalSteps   The number of 10-millisecond steps between retransmissions
     */
    void success(Node node, int retransmissions, int intervalSteps);

    /**
     * Operation failed.
     *
     * @param node      The node for which the request was issued.
     * @param errorType The type of error.
     */
    void error(Node node, ErrorType errorType);
}
