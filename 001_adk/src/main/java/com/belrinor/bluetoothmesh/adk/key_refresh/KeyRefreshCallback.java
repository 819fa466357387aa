package com.belrinor.bluetoothmesh.adk.key_refresh;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * <p>Callback expecting return status of key refresh</p>
 */
public interface KeyRefreshCallback {
    /**
     * Function triggered if key refresh succeeded
     */
    void success();

    /**
     * Function triggered if key refresh failed
     * @param errorType Error type for failure
     */
    void error(ErrorType errorType);
}
