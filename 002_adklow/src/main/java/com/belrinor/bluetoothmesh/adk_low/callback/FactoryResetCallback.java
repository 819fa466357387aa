/*
 * Success takes no arguments, and failure arrives through error rather than failure, unlike most
 * sibling callbacks.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface FactoryResetCallback {
    void success();
    void error(int errorCode);
}
