/*
 * Decodes a time-role status payload by reading its first byte as an unsigned 8-bit number and
 * mapping it to a TimeRole. The getter, equality, hashing and the string form all rest on that
 * single decoded value.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class TimeRoleStatusImpl implements TimeRoleStatus{
    private TimeRole timeRole;

    public TimeRoleStatusImpl(byte[] data) {
        // Only data[0] is read, and any further bytes are ignored; what an unlisted number maps to
        // is decided by TimeRole.fromValue.
        this.timeRole = TimeRole.fromValue(Utils.convertUint8ToInt(data, 0));
    }

    @Override
    public TimeRole getTimeRole() {
        return timeRole;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeRoleStatusImpl that = (TimeRoleStatusImpl) o;
        return timeRole == that.timeRole;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeRole);
    }

    @Override
    public String toString() {
        return "TimeRoleStatusImpl{" +
                "timeRole=" + timeRole +
                '}';
    }
}
