/*
 * Reads the last power level from status messages. It implements only the get side, so it builds
 * no set request. updateModel checks the state kind, then decodes the first two bytes into
 * powerLevel and returns this instance, or null when it rejects the input. setPowerLevel changes
 * only the local field, and nothing in this class sends that value.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericPowerLevelLast implements ControlValueGetSigModel<GenericPowerLevelLast> {

    private static final String TAG = GenericPowerLevelLast.class.getSimpleName();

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
        return GenericStateType.POWER_LEVEL_LAST;
    }

    /**
     * Update existing generic power level last state
     *
     * @param currentState Generic power level last state
     */
    @Override
    public GenericPowerLevelLast updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A status of another kind is refused before any decoding, leaving powerLevel as it was.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(currentState.getData());
    }

    /**
     * Data that is null or shorter than two bytes returns null and leaves powerLevel unchanged;
     * any extra bytes are ignored.
     */
    private GenericPowerLevelLast updateModel(byte[] data) {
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
