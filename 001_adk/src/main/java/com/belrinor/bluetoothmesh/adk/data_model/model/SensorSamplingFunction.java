/*
 * Sensor sampling functions, each tied to an int from 0 to 7 in declaration order.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public enum SensorSamplingFunction {
    SensorSamplingFunctionUnspecified(0),
    SensorSamplingFunctionInstantaneous(1),
    SensorSamplingFunctionArithmeticMean(2),
    SensorSamplingFunctionRMS(3),
    SensorSamplingFunctionMaximum(4),
    SensorSamplingFunctionMinimum(5),
    SensorSamplingFunctionAccumulated(6),
    SensorSamplingFunctionCount(7);

    int value;

    SensorSamplingFunction(int value) {
        this.value = value;
    }

    /**
     * Scans values() for a matching int: fromInt(3) gives SensorSamplingFunctionRMS, and any value
     * outside 0 to 7, such as 8 or -1, returns null.
     */
    public static SensorSamplingFunction fromInt(int value) {
        for(SensorSamplingFunction val : values()) {
            if(val.getValue() == value) {
                return val;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
