package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Callback used to get the result of reading the Heartbeat publication of an individual node.
 */
public interface HeartbeatPublicationCallback {
    /**
     * Heartbeat publication successful.
     *
     * @param node                 Node for which the request was issued.
     * @param heartbeatPublication HeartbeatPublication object containing all needed information.
     * @see HeartbeatPublication
     */
    void success(@NonNull Node node, @NonNull HeartbeatPublication heartbeatPublication);

    /**
     * An error occurred while reading the Heartbeat publication from node.
     *
     * @param node      Node for which the operation failed
     * @param errorType the type of the error.
     */
    void error(@NonNull Node node, @NonNull ErrorType errorType);
}
