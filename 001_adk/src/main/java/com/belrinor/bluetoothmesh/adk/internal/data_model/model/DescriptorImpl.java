/*
 * Represents a sensor descriptor, built either from explicit values or by decoding an 8-byte
 * record, and compared field by field. Both constructors funnel into init, so every field is set
 * in one place.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Descriptor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SensorSamplingFunction;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class DescriptorImpl implements Descriptor {
    private int propertyID;
    private int positiveTolerance;
    private int negativeTolerance;
    private SensorSamplingFunction samplingFunction;
    private int measurementPeriod;
    private int updateInterval;

    public DescriptorImpl(int propertyID, int positiveTolerance, int negativeTolerance, SensorSamplingFunction samplingFunction, int measurementPeriod, int updateInterval) {
        init(propertyID, positiveTolerance, negativeTolerance, samplingFunction, measurementPeriod, updateInterval);
    }

    /**
     * Decodes fixed offsets: bytes 0-1 hold the property ID, bytes 2-4 both tolerances, byte 5 the
     * sampling function, byte 6 the measurement period and byte 7 the update interval. The data
     * must therefore hold at least 8 bytes.
     */
    public DescriptorImpl(byte[] data) {
        int propertyID = Utils.convertUint16ToInt(data, 0);

        int positiveAndNegativeTolerance = Utils.convertInt24ToInt(data, 2);

        // The two 12-bit tolerances share 24 bits. The cutter hands out consecutive fields, so the
        // first cut is the positive tolerance and the second is the negative one; swapping the
        // calls would swap them.
        BitsCutter toleranceCutter = new BitsCutter(positiveAndNegativeTolerance);
        int positiveTolerance = toleranceCutter.cut(12);
        int negativeTolerance = toleranceCutter.cut(12);

        // The raw byte is mapped through SensorSamplingFunction.fromInt, while the measurement
        // period and update interval are kept as their raw encoded values, not converted into time
        // units.
        SensorSamplingFunction sensorSamplingFunction = SensorSamplingFunction.fromInt(Utils.convertUint8ToInt(data, 5));
        int measurementPeriod = Utils.convertUint8ToInt(data, 6);
        int updateInterval = Utils.convertUint8ToInt(data, 7);

        init(propertyID, positiveTolerance, negativeTolerance, sensorSamplingFunction, measurementPeriod, updateInterval);
    }

    private void init(int propertyID, int positiveTolerance, int negativeTolerance, SensorSamplingFunction samplingFunction, int measurementPeriod, int updateInterval) {
        this.propertyID = propertyID;
        this.positiveTolerance = positiveTolerance;
        this.negativeTolerance = negativeTolerance;
        this.samplingFunction = samplingFunction;
        this.measurementPeriod = measurementPeriod;
        this.updateInterval = updateInterval;
    }

    @Override
    public int getPropertyID() {
        return propertyID;
    }

    @Override
    public int getPositiveTolerance() {
        return positiveTolerance;
    }

    @Override
    public int getNegativeTolerance() {
        return negativeTolerance;
    }

    @Override
    public SensorSamplingFunction getSamplingFunction() {
        return samplingFunction;
    }

    @Override
    public int getMeasurementPeriod() {
        return measurementPeriod;
    }

    @Override
    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Equal only when all six fields match; the sampling function is compared with !=, that is, by
     * reference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof DescriptorImpl)) {
            return false;
        }

        DescriptorImpl descriptor = (DescriptorImpl)o;
        if ( propertyID != descriptor.getPropertyID() ) {
            return false;
        }

        if ( positiveTolerance != descriptor.getPositiveTolerance() ) {
            return false;
        }

        if ( negativeTolerance != descriptor.getNegativeTolerance() ) {
            return false;
        }

        if ( samplingFunction != descriptor.getSamplingFunction() ) {
            return false;
        }

        if ( measurementPeriod != descriptor.getMeasurementPeriod() ) {
            return false;
        }

        if ( updateInterval != descriptor.getUpdateInterval() ) {
            return false;
        }

        return true;
    }

    /**
     * Hashing on propertyID alone stays consistent with equals, since equal descriptors always
     * share the property ID; descriptors that differ only in other fields collide.
     */
    @Override
    public int hashCode() {
        return propertyID;
    }
}
