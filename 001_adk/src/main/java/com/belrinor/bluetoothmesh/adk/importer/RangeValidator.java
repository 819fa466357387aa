/*
 * Checks a low–high pair against a lower and an upper limit and returns the first failure as an
 * ImportError, or null if all checks pass. Any null value or limit skips the checks that use it.
 */
package com.belrinor.bluetoothmesh.adk.importer;

class RangeValidator implements Validating {

    private final Integer lowValue;
    private final Integer highValue;
    private final Integer lowLimit;
    private final Integer highLimit;
    private final String name;

    RangeValidator(Integer lowValue, Integer highValue, Integer lowLimit, Integer highLimit, String name) {
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.lowLimit = lowLimit;
        this.highLimit = highLimit;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        // The null tests guard against unboxing. For example, lowValue 0 with lowLimit 1 gives
        // "<name>: 0 exceeds limit 1".
        if (lowValue != null && lowLimit != null && lowValue < lowLimit)
            return new ImportError(name + ": " + lowValue + " exceeds limit " + lowLimit);
        if (highValue != null && highLimit != null && highValue > highLimit)
            return new ImportError(name + ": " + highValue + " exceeds limit " + highLimit);
        // Runs only after both limit checks pass. For example, low 20 and high 10 inside the
        // limits gives "<name>: 20 exceeds 10".
        if (lowValue != null && highValue != null && lowValue > highValue)
            return new ImportError(name + ": " + lowValue + " exceeds " + highValue);
        return null;
    }

}
