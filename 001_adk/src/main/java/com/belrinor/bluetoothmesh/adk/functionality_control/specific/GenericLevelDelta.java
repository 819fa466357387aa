package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

/**
 * GenericLevelDelta model can be used to set an object representing generic level delta state on the remote mesh node.
 * Remote mesh node must support Generic Level model to use this class for setting remote device state.
 *
 * Generic level delta class provides a setter for delta level state which can be applied to the remote mesh node
 * to set a demanded state on it.
 *
 * This model cannot be used as a status due to GenericState message not carrying a delta value.
 * Use {@link GenericLevel} model for status within Generic Level group.
 */
public class GenericLevelDelta extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelDelta> {

    private static final String TAG = GenericLevelDelta.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_DELTA;
    /**
     * Kept apart from the inherited level. updateModel fills level, target level and remaining
     * time, but never touches delta.
     */
    private Integer delta;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call, so callers may modify it freely.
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
        Logger.v(TAG, "createGenericRequest: with delta " + delta);

        // With no delta set there is nothing to send, so null is returned instead of a request.
        if (delta == null){
            return null;
        }

        // Unlike the level, the delta is written as a four-byte int32, so the full Java int range
        // fits.
        byte[] data = Utils.convertIntToInt32(delta);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericLevelDelta updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // Only the inherited status fields change here. The delta stays at whatever value was last
        // set.
        return tryUpdatingModel(currentState, targetState, remainingTime)?this:null;
    }

    public Integer getDelta() {
        return delta;
    }

    /**
     * The level state on a remote node will be increased or decreased by this value.
     *
     * @param delta Delta level state to set on a remote node. It will be sent as an int32 value.
     */
    public void setDelta(Integer delta) {
        this.delta = delta;
    }

}
