/*
 * Decodes a TAI-UTC delta status payload into the current delta, the new delta and the TAI seconds
 * at which the new delta takes effect. All three values are read in the constructor and only
 * returned afterwards. Two instances are equal when all three values match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class TimeTaiUtcDeltaStatusImpl implements TimeTaiUtcDeltaStatus {
    private int taiUtcDeltaCurrent;
    private int taiUtcDeltaNew;
    private long taiOfDeltaChange;

    public TimeTaiUtcDeltaStatusImpl(byte[] data) {
        // Bytes 0 to 3 are read as a signed 32-bit value.
        this.taiUtcDeltaCurrent = Utils.convertInt32ToInt(data, 0);
        // Bytes 4 to 7 are read as a second signed 32-bit value, directly after the current delta.
        this.taiUtcDeltaNew = Utils.convertInt32ToInt(data, 4);
        // Bytes 8 to 12 are read as an unsigned 40-bit number, so this layout needs at least 13
        // bytes, and the result ranges from 0 to 2^40-1.
        this.taiOfDeltaChange = Utils.convertUint40ToLong(data, 8);
    }

    @Override
    public int getTaiUtcDeltaCurrent() {
        return taiUtcDeltaCurrent;
    }

    @Override
    public int getTaiUtcDeltaNew() {
        return taiUtcDeltaNew;
    }

    @Override
    public long getTaiOfDeltaChange() {
        return taiOfDeltaChange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeTaiUtcDeltaStatusImpl that = (TimeTaiUtcDeltaStatusImpl) o;
        return taiUtcDeltaCurrent == that.taiUtcDeltaCurrent &&
                taiUtcDeltaNew == that.taiUtcDeltaNew &&
                taiOfDeltaChange == that.taiOfDeltaChange;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taiUtcDeltaCurrent, taiUtcDeltaNew, taiOfDeltaChange);
    }

    @Override
    public String toString() {
        return "TimeTaiUtcDeltaStatusImpl{" +
                "taiUtcDeltaCurrent=" + taiUtcDeltaCurrent +
                ", taiUtcDeltaNew=" + taiUtcDeltaNew +
                ", taiOfDeltaChange=" + taiOfDeltaChange +
                '}';
    }
}
