package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeZoneSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * The class which wraps Time Zone Set message data.
 */
public class TimeZoneSet extends TimeZoneSetPrivate implements TimeSetRequest {

    private final int timeZoneOffsetNew;
    private final long taiOfZoneChange;

    /** Creates the object
     * @param timeZoneOffsetNew The upcoming local time zone offset
     * @param taiOfZoneChange the TAI seconds when the Time Zone Offset will change state.
     */
    public TimeZoneSet(int timeZoneOffsetNew, long taiOfZoneChange) {
        this.timeZoneOffsetNew = timeZoneOffsetNew;
        this.taiOfZoneChange = taiOfZoneChange;
    }

    /** Returns the upcoming local time zone offset. */
    public int getTimeZoneOffsetNew() {
        return timeZoneOffsetNew;
    }

    /** Returns the TAI seconds when the Time Zone Offset will change state. */
    public long getTaiOfZoneChange() {
        return taiOfZoneChange;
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
