package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Callback used to get the result of reading the Heartbeat subscription of an individual node.
 */
public interface HeartbeatSubscriptionCallback {
    /**
     * Heartbeat subscription read successful.
     *
     * @param node                  the node for which the request was issued
     * @param heartbeatSubscription the heartbeat subscription for the node
     * @see HeartbeatSubscription
     */
    void success(@NonNull Node node, @NonNull HeartbeatSubscription heartbeatSubscription);

    /**
     * An error occurred while reading the Heartbeat subscription.
     *
     * @param node      node for which the error occurred
     * @param errorType the type of the error.
     */
    void error(@NonNull Node node, @NonNull ErrorType errorType);
}
