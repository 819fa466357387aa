package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

/**
 * GenericLevelHalt class is used to stop a movement that happens as a result of operations within Generic Level group.
 * It can be used to stop movement of {@link GenericLevelMove}, {@link GenericLevelDelta} and {@link GenericLevel} values.
 * Remote mesh node must support Generic Level model to use this class for setting remote device state.
 */
public class GenericLevelHalt extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelHalt> {

    private static final String TAG = GenericLevelHalt.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_HALT;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericLevelServer);
        modelIdentifiers.add(ModelIdentifier.GenericLevelClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLevelClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LEVEL;
    }

    @Override
    public GenericRequest createGenericRequest() {
        // The request carries only its type. No field of this object is needed, so a request is
        // always returned, never null.
        Logger.v(TAG, "createGenericRequest");

        // No payload is required.
        return new GenericRequest(genericRequestType, new byte[0]);
    }

    @Override
    public GenericLevelHalt updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A halt may be answered with a level status, so the inherited fields are filled from it.
        // Null means the state was rejected.
        return tryUpdatingModel(currentState, targetState, remainingTime)?this:null;
    }

}
