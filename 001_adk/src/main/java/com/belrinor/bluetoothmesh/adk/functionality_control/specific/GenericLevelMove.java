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
 * GenericLevelMove model can be used to set an object representing generic level move state on the remote mesh node.
 * Remote mesh node must support Generic Level model to use this class for setting remote device state.
 *
 * Generic level move class provides a setter for move level state which can be applied to the remote mesh node
 * to set a demanded state on it.
 */
public class GenericLevelMove extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelMove> {

    private static final String TAG = GenericLevelMove.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_MOVE;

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
        Logger.v(TAG, "createGenericRequest: with level " + level);

        // The move request uses the inherited level field as its payload, so no request is built
        // while it is null.
        if (level == null){
            return null;
        }

        // This uses the same two-byte int16 encoding as GenericLevel; only the request type
        // differs.
        byte[] data = Utils.convertIntToInt16(level);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericLevelMove updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // This writes into the same level field that the next move request sends.
        return tryUpdatingModel(currentState, targetState, remainingTime)?this:null;
    }

    /**
     * Sets level for the movement on a remote device.
     *
     * @param level Level state. It will be sent as an int16 value.
     */
    public void setLevel(Integer level) {
        // This shares the field with the reported level. After a later updateModel, the next
        // request would send the reported level instead of this one.
        this.level = level;
    }

}
