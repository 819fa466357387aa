/*
 * Decodes a time-zone status payload into the current offset, the new offset and the TAI seconds
 * at which the new offset applies. All three are read eagerly in the constructor from fixed
 * offsets. Equality and hashing use all three values.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class TimeZoneStatusImpl implements TimeZoneStatus {
    private int timeZoneOffsetCurrent;
    private int timeZoneOffsetNew;
    /**
     * Holds the value that getTaiOfZoneChange returns, despite the different name.
     */
    private long taiZoneChange;

    public TimeZoneStatusImpl(byte[] data) {
        // Bytes 0 and 1 are read as a signed 16-bit offset, so negative offsets survive decoding.
        this.timeZoneOffsetCurrent = Utils.convertInt16ToInt(data, 0);
        // Bytes 2 and 3 are read as the second signed 16-bit offset.
        this.timeZoneOffsetNew = Utils.convertInt16ToInt(data, 2);
        // The 40-bit value starts at offset 8, so bytes 4 to 7 are not read, and the array must
        // hold at least 13 bytes.
        this.taiZoneChange = Utils.convertUint40ToLong(data, 8);
    }

    @Override
    public int getTimeZoneOffsetCurrent() {
        return timeZoneOffsetCurrent;
    }

    @Override
    public int getTimeZoneOffsetNew() {
        return timeZoneOffsetNew;
    }

    @Override
    public long getTaiOfZoneChange() {
        return taiZoneChange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeZoneStatusImpl that = (TimeZoneStatusImpl) o;
        return timeZoneOffsetCurrent == that.timeZoneOffsetCurrent &&
                timeZoneOffsetNew == that.timeZoneOffsetNew &&
                taiZoneChange == that.taiZoneChange;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeZoneOffsetCurrent, timeZoneOffsetNew, taiZoneChange);
    }

    @Override
    public String toString() {
        return "TimeZoneStatusImpl{" +
                "timeZoneOffsetCurrent=" + timeZoneOffsetCurrent +
                ", timeZoneOffsetNew=" + timeZoneOffsetNew +
                ", taiZoneChange=" + taiZoneChange +
                '}';
    }
}
