package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time TAI-UTC Delta status message.
 */
public interface TimeTaiUtcDeltaStatus extends TimeResponse {

    /** Returns the Current difference between TAI and UTC. */
    int getTaiUtcDeltaCurrent();

    /** Returns the upcoming difference between TAI and UTC. */
    int getTaiUtcDeltaNew();

    /** Returns the TAI seconds when the TAI-UTC Delta will change state. */
    long getTaiOfDeltaChange();
}
