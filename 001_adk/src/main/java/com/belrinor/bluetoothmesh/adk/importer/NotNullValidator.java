/*
 * Reports an ImportError when the value is null, and returns null otherwise.
 */
package com.belrinor.bluetoothmesh.adk.importer;

class NotNullValidator implements Validating {

    private Object object;
    private String name;

    NotNullValidator(Object object, String name) {
        this.object = object;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        if (object == null) {
            // For "Network.uuid" the message reads "Network.uuid can not be null". An empty name
            // makes substring throw.
            String nameCapitalized = name.substring(0, 1).toUpperCase()
                    + name.substring(1);
            return new ImportError(String.format("%s can not be null",nameCapitalized));
        }

        return null;
    }

}
