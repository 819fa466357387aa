/*
 * Describes the request that reads a scheduler status: it lists the client and server models, uses
 * the client model itself, hands out new get jobs for one element or a group, and builds a
 * scheduler status from a matching response. A response matches only when its event type is
 * STATUS, which keeps it apart from the ACTION_STATUS events the action requests accept.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public class SchedulerGetPrivate implements SchedulerGetRequest<SchedulerGet, SchedulerStatus> {
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set is built on each call, and the server named here is the plain server, not
        // the setup server that action set uses.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        modelIdentifiers.add(ModelIdentifier.SchedulerServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SchedulerClient;
    }

    @Override
    public SchedulerElementJob<SchedulerGet, SchedulerStatus> getSchedulerElementJob() {
        // A new job per call keeps separate requests from sharing job state.
        return new SchedulerGetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerGet, SchedulerStatus> getSchedulerGroupJob() {
        return new SchedulerGetGroupJob();
    }

    @Override
    public SchedulerStatus createStatusFromResponse(SchedulerClientResponse response) {
        // Only the response's status is used to build the result, and the event type plays no part
        // here.
        return new SchedulerStatusImpl(response.getStatus());
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        return response.getEventType() == SchedulerCallback.EventType.STATUS;
    }
}
