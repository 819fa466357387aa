/*
 * Handler given to Network.requestIvIndexUpdate: receives the new IV index and state, or an error
 * type.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.ErrorType;

public interface IvIndexUpdateEventHandler {
    void success(int newIvIndex, Network.IvIndexUpdateState ivIndexUpdateState);

    void error(ErrorType errorType);
}
