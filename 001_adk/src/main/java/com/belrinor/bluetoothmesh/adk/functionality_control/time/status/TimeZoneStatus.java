package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time Zone status message.
 */
public interface TimeZoneStatus extends TimeResponse {

    /** Returns the Current local time zone offset. */
    int getTimeZoneOffsetCurrent();

    /** Returns the upcoming local time zone offset. */
    int getTimeZoneOffsetNew();

    /** Returns the TAI seconds when the Time Zone Offset will change state. */
    long getTaiOfZoneChange();
}
