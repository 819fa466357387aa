package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time status message.
 */
public interface TimeStatus extends TimeResponse {

    /** Returns TAI Seconds. */
    long getTaiSeconds();

    /** Returns Subsecond ticks. */
    int getSubseconds();

    /** Returns Estimated uncertainty. */
    int getUncertainty();

    /** Returns true if this is a trusted Time Authority. */
    boolean getTimeAuthority();

    /** Returns current difference between TAI and UTC. */
    int getTaiUtcDelta();

    /** Returns the Local Time Zone Offset. */
    int getTimeZoneOffset();
}
