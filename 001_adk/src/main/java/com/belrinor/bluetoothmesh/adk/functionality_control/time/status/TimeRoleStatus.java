package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time Role status message.
 */
public interface TimeRoleStatus extends TimeResponse {

    /** Returns the Time Role, or null when the value has no constant. */
    TimeRole getTimeRole();
}
