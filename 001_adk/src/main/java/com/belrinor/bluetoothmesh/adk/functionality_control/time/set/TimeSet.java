package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * The class which wraps Time Set message data.
 */
public class TimeSet extends TimeSetPrivate implements TimeSetRequest {

    private final long taiSeconds;
    private final int subseconds;
    private final int uncertainty;
    private final boolean timeAuthority;
    private final int taiUtcDelta;
    private final int timeZoneOffset;

    /** Creates the object
     * @param taiSeconds TAI Seconds
     * @param subseconds Subsecond ticks
     * @param uncertainty Estimated uncertainty
     * @param timeAuthority true if this is a trusted Time Authority
     * @param taiUtcDelta Current difference between TAI and UTC
     * @param timeZoneOffset Local Time Zone Offset
     */
    public TimeSet(long taiSeconds, int subseconds, int uncertainty, boolean timeAuthority, int taiUtcDelta, int timeZoneOffset) {
        this.taiSeconds = taiSeconds;
        this.subseconds = subseconds;
        this.uncertainty = uncertainty;
        this.timeAuthority = timeAuthority;
        this.taiUtcDelta = taiUtcDelta;
        this.timeZoneOffset = timeZoneOffset;
    }

    /** Returns TAI Seconds. */
    public long getTaiSeconds() {
        return taiSeconds;
    }

    /** Returns Subsecond ticks. */
    public int getSubseconds() {
        return subseconds;
    }

    /** Returns Estimated uncertainty. */
    public int getUncertainty() {
        return uncertainty;
    }

    /** Returns true if this is a trusted Time Authority. */
    public boolean getTimeAuthority() {
        return timeAuthority;
    }

    /** Returns current difference between TAI and UTC. */
    public int getTaiUtcDelta() {
        return taiUtcDelta;
    }

    /** Returns the Local Time Zone Offset. */
    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    /**
     * Provides the set of model identifiers which can be used to send the object.
     * @return the set of model identifiers.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.TimeClient);
        modelIdentifiers.add(ModelIdentifier.TimeSetupServer);
        return modelIdentifiers;
    }

    /**
     * Provides the model identifier, which will be used to send the object.
     * @return the model identifier
     */
    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.TimeClient;
    }

}
