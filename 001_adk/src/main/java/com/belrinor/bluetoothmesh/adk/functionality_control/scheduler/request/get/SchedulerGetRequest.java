package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

/**
 * A scheduler request that reads the Schedule Register.
 *
 * @param <REQ> the request type itself
 * @param <RES> the status type that answers it
 */
public interface SchedulerGetRequest<REQ extends SchedulerGetRequest<REQ, RES>, RES extends SchedulerResponse> extends SchedulerRequest<REQ, RES> {
}
