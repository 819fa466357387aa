/*
 * Wraps a Validatable so a nested import object can join a parent's validator list; a null target
 * counts as valid.
 */
package com.belrinor.bluetoothmesh.adk.importer;

class Validator implements Validating {

    private final Validatable validatable;

    Validator(Validatable validatable) {
        this.validatable = validatable;
    }

    @Override
    public ImportError validate() {
        if (validatable != null)
            return validatable.validate();
        else
            return null;
    }

}
