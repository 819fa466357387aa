/*
 * Holds the text of one failed import check, fixed when it is constructed.
 */
package com.belrinor.bluetoothmesh.adk.importer;

/**
 * Message of a failed validation.
 */
class ImportError {

    private final String message;

    ImportError(String message) {
        this.message = message;
    }

    String getMessage() {
        return message;
    }
}
