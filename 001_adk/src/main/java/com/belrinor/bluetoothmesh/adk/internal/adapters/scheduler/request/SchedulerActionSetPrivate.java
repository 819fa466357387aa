/*
 * Adapts an action set request to the scheduler client layer and turns its months, days of the
 * week and action into the numbers a message needs. It pairs the client model with the setup
 * server, hands out new element and group jobs, and, like the action get request, builds its
 * status from ACTION_STATUS responses only. The class is abstract, and getMonths, getDaysOfWeek
 * and getAction are not defined here but come from the SchedulerAction side.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public abstract class SchedulerActionSetPrivate implements SchedulerSetRequest<SchedulerActionSet, SchedulerActionStatus>, SchedulerAction {
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        // Set requests target the setup server rather than the plain server that the get requests
        // name.
        modelIdentifiers.add(ModelIdentifier.SchedulerSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SchedulerClient;
    }

    @Override
    public SchedulerElementJob<SchedulerActionSet, SchedulerActionStatus> getSchedulerElementJob() {
        return new SchedulerActionSetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerActionSet, SchedulerActionStatus> getSchedulerGroupJob() {
        return new SchedulerActionSetGroupJob();
    }

    @Override
    public SchedulerActionStatus createStatusFromResponse(SchedulerClientResponse response) {
        return new SchedulerActionImpl(response.getStatus());
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        return response.getEventType() == SchedulerCallback.EventType.ACTION_STATUS;
    }

    public int getMonthsBitmap() {
        // Starts at 0, so an empty month collection gives 0, and a month listed twice sets the
        // same bit again with no effect. For months with bit numbers 0 and 2 the result is 1 | 4 =
        // 5.
        int months = 0;

        for (Month month : getMonths()) {
            months = setBit(months, month.getBitNumber());
        }

        return months;
    }

    public int getDaysOfWeekBitmap() {
        // Built the same way as the months bitmap, one bit per day taken from that day's bit
        // number.
        int daysOfWeek = 0;

        for (DayOfWeek dayOfWeek : getDaysOfWeek()) {
            daysOfWeek = setBit(daysOfWeek, dayOfWeek.getBitNumber());
        }

        return daysOfWeek;
    }

    public int getActionNumber() {
        return getAction().getValue();
    }

    private int setBit(int source, int position) {
        // ORs in a single bit and leaves bits already set as they are, so position 3 turns 0 into
        // 8 and 8 stays 8.
        return source | (0x1 << position);
    }
}
