/*
 * Base for self-checking import objects: validate asks the subclass to rebuild its validator list,
 * runs the validators in order, and returns the first ImportError, or null when all pass.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import java.util.ArrayList;
import java.util.List;

abstract class Validatable {

    List<Validating> validators;

    abstract void setValidators();

    ImportError validate() {
        // A fresh list on each call stops validators piling up across calls and reflects the
        // current state.
        validators = new ArrayList<>();
        setValidators();
        for (Validating validator : validators) {
            ImportError result = validator.validate();
            if (result != null)
                return result;
        }

        return null;
    }

}
