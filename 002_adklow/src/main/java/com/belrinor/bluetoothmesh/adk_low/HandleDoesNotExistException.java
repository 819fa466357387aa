package com.belrinor.bluetoothmesh.adk_low;

/**
 * Thrown by the storage callback when native code uses a handle that was never allocated.
 */
public class HandleDoesNotExistException extends Exception {

    public HandleDoesNotExistException() {
        super();
    }
}
