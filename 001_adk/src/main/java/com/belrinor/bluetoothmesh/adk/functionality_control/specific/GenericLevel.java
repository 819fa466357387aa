package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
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
 * GenericLevel model can be used to set or get an object representing generic level state on the remote mesh node.
 * Remote mesh node must support Generic Level model to use this class for getting and setting remote device state.
 *
 * Generic level class provides a setter for generic level state which can be applied to the remote mesh node
 * to set a demanded state on it.
 */
public class GenericLevel extends GenericLevelStatus implements ControlValueGetSigModel<GenericLevel>, ControlValueSetSigModel<GenericLevel> {

    private static final String TAG = GenericLevel.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call. Both server and client identifiers are accepted, while
        // getModelIdentifier names the client.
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

        // With no level set there is nothing to send, so null is returned instead of a request.
        if (level == null){
            return null;
        }

        // The level goes out as a two-byte int16, so only values in -32768..32767 fit.
        byte[] data = Utils.convertIntToInt16(level);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericLevel updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // On success this same object is returned, now holding the reported level, target level
        // and remaining time. Null means the state was rejected.
        return tryUpdatingModel(currentState, targetState, remainingTime)?this:null;
    }

    /**
     * Sets level state required on a remote device.
     *
     * @param level Level state. It will be sent as an int16 value.
     */
    public void setLevel(Integer level) {
        // This writes the inherited field that updateModel also fills, so a later status update
        // replaces the value set here.
        this.level = level;
    }

}
