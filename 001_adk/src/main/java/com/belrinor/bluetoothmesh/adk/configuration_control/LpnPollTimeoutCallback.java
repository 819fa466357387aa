package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Callback used to get the result of reading the LPN poll timeout from an individual node.
 */
public interface LpnPollTimeoutCallback {
    /**
     * Poll timeout read finished.
     *
     * @param node      Node for which the request was issued.
     * @param lpnNode   The LPN node for which the POLL timeout is read.
     * @param timeoutMs the PollTimeout value in milliseconds.
     */
    void success(@NonNull Node node, @NonNull Node lpnNode, int timeoutMs);

    /**
     * Poll timeout read failed.
     *
     * @param node      Node for which the request was issued.
     * @param lpnNode   The LPN node for which the POLL timeout is read.
     * @param errorType The type of the error.
     */
    void error(@NonNull Node node, @NonNull Node lpnNode, @NonNull ErrorType errorType);
}
