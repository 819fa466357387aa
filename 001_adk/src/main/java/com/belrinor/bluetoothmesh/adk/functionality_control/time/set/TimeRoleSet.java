package com.belrinor.bluetoothmesh.adk.functionality_control.time.set;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set.TimeRoleSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * The class which wraps Time Role Set message data.
 */
public class TimeRoleSet extends TimeRoleSetPrivate implements TimeSetRequest {

    private final TimeRole timeRole;

    /** Creates the object
     * @param timeRole the role of the Time Client model.
     */
    public TimeRoleSet(@NonNull TimeRole timeRole) {
        this.timeRole = timeRole;
    }

    @NonNull
    public TimeRole getTimeRole() {
        return timeRole;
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
