/*
 * Reads the property ids from the admin property list state. updateModel(GenericState, ...)
 * accepts only a non-null state of kind PROPERTY_LIST_ADMIN and passes its bytes to the inherited
 * parser. getPropertyIds then exposes the parsed ids.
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

public class GenericPropertyListAdmin extends GenericPropertyList implements ControlValueGetSigModel<GenericPropertyListAdmin> {

    private static final String TAG = GenericPropertyListAdmin.class.getSimpleName();

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // The set pairs the client model with the admin property server, while getModelIdentifier
        // reports the client alone.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericAdminPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_ADMIN;
    }

    /**
     * targetState and remainingTime are ignored. Returns this on success, and null for a missing
     * state, a state of another kind, or odd-length data such as five bytes.
     */
    @Override
    public GenericPropertyListAdmin updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {

        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData()) ? this : null;
    }

    /**
     * Read-only view of the ids. The list is empty until a successful update.
     */
    public List<Integer> getPropertyIds() {
        // The view wraps the list that is current at call time; a later successful update installs
        // a new list, which this view does not see.
        return Collections.unmodifiableList(propertyIds);
    }
}
