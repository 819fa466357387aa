/*
 * Reports one allow or deny job's result: success, or an error type.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;

public interface ProxyGattControlCallback {

    void success();

    void error(ErrorType errorType);
}
