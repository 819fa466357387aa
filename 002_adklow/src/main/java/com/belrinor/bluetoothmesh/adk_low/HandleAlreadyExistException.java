package com.belrinor.bluetoothmesh.adk_low;

/**
 * Thrown by the storage callback when native code allocates a handle that is already allocated.
 */
public class HandleAlreadyExistException extends Exception {

    public HandleAlreadyExistException() {
        super();
    }
}
