/*
 * Parses a time status payload from fixed byte offsets into TAI seconds, subseconds, uncertainty,
 * an authority flag, the TAI-UTC delta and the time-zone offset. The 40-bit seconds value at the
 * start gates the rest: when it is zero, no other field is decoded and each keeps its Java default
 * of 0 or false. Equality and hashing compare all six fields.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class TimeStatusImpl implements TimeStatus {
    private long taiSeconds;
    private int subseconds;
    private int uncertainty;
    private boolean timeAuthority;
    private int taiUtcDelta;
    private int timeZoneOffset;

    public TimeStatusImpl(byte[] data) {
        // Bytes 0 to 4 are read as an unsigned 40-bit number, so the value runs from 0 to 2^40-1
        // and needs a long.
        this.taiSeconds = Utils.convertUint40ToLong(data, 0);
        // A zero seconds value ends decoding here, so a payload of just five bytes is accepted;
        // for a nonzero value the reads below reach byte 17, so the array must hold at least 18
        // bytes.
        if(taiSeconds!=0) {
            this.subseconds = Utils.convertUint8ToInt(data, 8);
            this.uncertainty = Utils.convertUint8ToInt(data, 9);
            // Only a byte equal to exactly 1 sets the flag; 0, 2 or 0xFF all give false.
            this.timeAuthority = Utils.convertUint8ToInt(data, 10)==1;
            // Bytes 12 to 15 are read as a signed 32-bit value, so the delta can be negative.
            this.taiUtcDelta = Utils.convertInt32ToInt(data, 12);
            // Bytes 16 and 17 are read as a signed 16-bit value, giving a range of -32768 to
            // 32767.
            this.timeZoneOffset = Utils.convertInt16ToInt(data, 16);
        }
    }

    @Override
    public long getTaiSeconds() {
        return taiSeconds;
    }

    @Override
    public int getSubseconds() {
        return subseconds;
    }

    @Override
    public int getUncertainty() {
        return uncertainty;
    }

    @Override
    public boolean getTimeAuthority() {
        return timeAuthority;
    }

    @Override
    public int getTaiUtcDelta() {
        return taiUtcDelta;
    }

    @Override
    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeStatusImpl timeStatusImpl = (TimeStatusImpl) o;
        // The int and boolean fields are boxed by Objects.equals but still compared by value, so
        // the result matches a plain == on each field.
        return taiSeconds == timeStatusImpl.taiSeconds &&
                Objects.equals(subseconds, timeStatusImpl.subseconds) &&
                Objects.equals(uncertainty, timeStatusImpl.uncertainty) &&
                Objects.equals(timeAuthority, timeStatusImpl.timeAuthority) &&
                Objects.equals(taiUtcDelta, timeStatusImpl.taiUtcDelta) &&
                Objects.equals(timeZoneOffset, timeStatusImpl.timeZoneOffset);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taiSeconds, subseconds, uncertainty, timeAuthority, taiUtcDelta, timeZoneOffset);
    }

    @Override
    public String toString() {
        return "TimeStatusImpl{" +
                "taiSeconds=" + taiSeconds +
                ", subseconds=" + subseconds +
                ", uncertainty=" + uncertainty +
                ", timeAuthority=" + timeAuthority +
                ", taiUtcDelta=" + taiUtcDelta +
                ", timeZoneOffset=" + timeZoneOffset +
                '}';
    }
}
