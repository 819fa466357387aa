package com.belrinor.bluetoothmesh.adk.importer;

interface Validating {

    /**
     * @return the error found, or null when valid
     */
    ImportError validate();
}
