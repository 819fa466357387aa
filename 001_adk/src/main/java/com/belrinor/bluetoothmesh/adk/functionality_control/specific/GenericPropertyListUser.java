/*
 * Reads the property ids reported in a user property list state. A non-null state of kind
 * PROPERTY_LIST_USER has its data parsed by the inherited even-length parser, and getPropertyIds
 * gives a read-only view of the outcome.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenericPropertyListUser extends GenericPropertyList implements ControlValueGetSigModel<GenericPropertyListUser> {

    private static final String TAG = GenericPropertyListUser.class.getSimpleName();

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // The client model and the user property server form the supported set; getModelIdentifier
        // returns the client.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericUserPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_USER;
    }

    /**
     * Returns this on success, and null when the state is null, of another kind or holds
     * odd-length data; the other two arguments are not read.
     */
    @Override
    public GenericPropertyListUser updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {

        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData()) ? this : null;
    }

    /**
     * Read-only view. The list is empty until a successful update.
     */
    public List<Integer> getPropertyIds() {
        // A view obtained before an update keeps showing the older list, because each update
        // installs a new list.
        return Collections.unmodifiableList(propertyIds);
    }
}
