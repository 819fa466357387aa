/*
 * Holds the default power level and moves it as two bytes in both directions. The public
 * updateModel checks the state kind and then hands the bytes to the private overload, ignoring any
 * target and remaining time. Its encoding matches GenericPowerLevel; the two are told apart only
 * by POWER_LEVEL_DEFAULT as the request type and the state type.
 */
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

public class GenericPowerLevelDefault implements ControlValueSetSigModel<GenericPowerLevelDefault>, ControlValueGetSigModel<GenericPowerLevelDefault> {

    private static final String TAG = GenericPowerLevelDefault.class.getSimpleName();

    /**
     * This request type is what separates a default-level set from an ordinary power-level set
     * with the same two-byte payload.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL_DEFAULT;

    private Integer powerLevel;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelClient);
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelServer);
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPowerLevelClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL_DEFAULT;
    }

    /**
     * Update existing generic power level default state
     *
     * @param currentState Generic power level default state
     */
    @Override
    public GenericPowerLevelDefault updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A status of another kind returns null before decoding, so powerLevel keeps its earlier
        // value.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(currentState.getData());
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:powerLevel=" + powerLevel);

        // No request is built until a level has been set or decoded.
        if (powerLevel == null) {
            return null;
        }

        byte[] data = Utils.convertIntToUint16(powerLevel);
        return new GenericRequest(genericRequestType, data);
    }

    /**
     * Needs at least two bytes and reads only the first two. Shorter or null data returns null
     * without changing powerLevel.
     */
    private GenericPowerLevelDefault updateModel(byte[] data) {
        if (data == null || data.length < 2) {
            return null;
        }

        powerLevel = Utils.convertUint16ToInt(data, 0);
        return this;
    }

    public Integer getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }

}
