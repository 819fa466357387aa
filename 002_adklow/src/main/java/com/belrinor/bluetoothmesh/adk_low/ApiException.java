/*
 * Checked exception for mesh API calls that, when built from a message, also tries to take an
 * integer error code from the digits in that message.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class ApiException extends Exception {

    private Integer errorCode;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
        parseErrorCode(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
        parseErrorCode(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    private void parseErrorCode(String message) {
        try {
            // Keeps every digit in order, so "code 4, 2" gives 42. No digits, or a value beyond
            // int range, throws NumberFormatException, which is swallowed and leaves errorCode
            // null.
            errorCode = Integer.parseInt(message.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
        }

    }
}
