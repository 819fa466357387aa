package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeTaiUtcDeltaSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * The class which wraps Time TAI-UTC Delta Set message data.
 */
public class TimeTaiUtcDeltaSet extends TimeTaiUtcDeltaSetPrivate implements TimeSetRequest {

    private final int taiUtcDeltaNew;
    private final long taiOfDeltaChange;

    /** Creates the object
     * @param taiUtcDeltaNew New difference between TAI and UTC
     * @param taiOfDeltaChange the TAI seconds when the TAI-UTC Delta will change state.
     */
    public TimeTaiUtcDeltaSet(int taiUtcDeltaNew, long taiOfDeltaChange) {
        this.taiUtcDeltaNew = taiUtcDeltaNew;
        this.taiOfDeltaChange = taiOfDeltaChange;
    }

    /** Returns new difference between TAI and UTC. */
    public int getTaiUtcDeltaNew() {
        return taiUtcDeltaNew;
    }

    /** Returns the TAI seconds when the TAI-UTC Delta will change state. */
    public long getTaiOfDeltaChange() {
        return taiOfDeltaChange;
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
