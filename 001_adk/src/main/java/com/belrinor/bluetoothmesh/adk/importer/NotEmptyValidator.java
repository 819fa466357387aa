/*
 * Reports an ImportError when the collection is empty, and returns null when it holds anything.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import java.util.Collection;

class NotEmptyValidator implements Validating {

    private Collection collection;
    private String name;

    NotEmptyValidator(Collection collection, String name) {
        this.collection = collection;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        if (collection.isEmpty()) {
            // Only the first letter is upper-cased, so "node subnets" gives "Node subnets
            // collection can not be empty".
            String nameCapitalized = name.substring(0, 1).toUpperCase()
                    + name.substring(1);
            return new ImportError(String.format("%s collection can not be empty", nameCapitalized));
        }

        return null;
    }
}
