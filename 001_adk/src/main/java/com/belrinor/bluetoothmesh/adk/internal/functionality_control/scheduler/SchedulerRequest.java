/*
 * Contract for scheduler requests, typed by the request's own type and its response type. Each
 * request hands out its element and group jobs, builds a typed status from a client response, and
 * decides whether an incoming response belongs to it.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;

public interface SchedulerRequest<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends GenericProperty {

    SchedulerElementJob<REQ, RES> getSchedulerElementJob();

    SchedulerGroupJob<REQ, RES> getSchedulerGroupJob();

    RES createStatusFromResponse(SchedulerClientResponse response);

    boolean matchesResponse(SchedulerClientResponse clientResponse);
}
