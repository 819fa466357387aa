package com.belrinor.bluetoothmesh.adk.node_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of interaction with NodeControl.
 */
public interface NodeControlCallback {
    /**
     * Operation on node being successful.
     */
    void succeed();

    /**
     * <p>Operation on node failed.</p>
     * @param errorType Error type occurred during function call
     *                  {@link ErrorType}
     */
    void error(ErrorType errorType);
}
