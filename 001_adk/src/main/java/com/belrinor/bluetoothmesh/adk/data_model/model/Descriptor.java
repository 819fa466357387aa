/*
 * Read-only sensor descriptor: property ID, tolerances, sampling function, measurement period and
 * update interval.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public interface Descriptor {
    int getPropertyID();

    int getPositiveTolerance();

    int getNegativeTolerance();

    SensorSamplingFunction getSamplingFunction();

    int getMeasurementPeriod();

    int getUpdateInterval();
}
