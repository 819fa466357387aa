/*
 * Describes the request that reads one scheduler action: it names the models the request applies
 * to, hands out new element and group jobs that carry it out, and turns a matching client response
 * into an action status. A response is accepted only when its event type is ACTION_STATUS, and the
 * status object is built from the response's status alone.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public class SchedulerActionGetPrivate implements SchedulerGetRequest<SchedulerActionGet, SchedulerActionStatus> {
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call, so a change a caller makes to it does not carry over
        // to later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        modelIdentifiers.add(ModelIdentifier.SchedulerServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // The request is always sent from the client model, even though the supported set also
        // lists the server.
        return ModelIdentifier.SchedulerClient;
    }

    @Override
    public SchedulerElementJob<SchedulerActionGet, SchedulerActionStatus> getSchedulerElementJob() {
        // Each call returns a new job, so separate requests share no job state.
        return new SchedulerActionGetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerActionGet, SchedulerActionStatus> getSchedulerGroupJob() {
        return new SchedulerActionGetGroupJob();
    }

    @Override
    public SchedulerActionStatus createStatusFromResponse(SchedulerClientResponse response) {
        return new SchedulerActionImpl(response.getStatus());
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        // Only action status events count here, while a plain scheduler STATUS event is matched by
        // the scheduler get request instead.
        return response.getEventType() == SchedulerCallback.EventType.ACTION_STATUS;
    }
}
