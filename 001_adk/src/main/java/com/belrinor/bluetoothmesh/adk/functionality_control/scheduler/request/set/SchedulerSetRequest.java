package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

/**
 * A scheduler request that changes the Schedule Register.
 *
 * @param <REQ> the request type itself
 * @param <RES> the status type that answers it
 */
public interface SchedulerSetRequest<REQ extends SchedulerSetRequest<REQ, RES>, RES extends SchedulerResponse> extends SchedulerRequest<REQ, RES> {

    /**
     * @return Currently set flags for the request
     */
    SchedulerMessageFlags getFlags();
}
