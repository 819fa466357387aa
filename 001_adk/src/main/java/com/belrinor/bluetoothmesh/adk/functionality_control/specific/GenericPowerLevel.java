/*
 * Holds a power level as an Integer, encodes it as a two-byte set request, and decodes status
 * messages into the current level, the target level and the remaining time. The fields persist
 * between calls. updateModel writes them and returns this instance, or null when it refuses the
 * status. createGenericRequest reads only powerLevel, which can come from either setPowerLevel or
 * an earlier decode.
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

public class GenericPowerLevel implements ControlValueSetSigModel<GenericPowerLevel>, ControlValueGetSigModel<GenericPowerLevel> {

    private static final String TAG = GenericPowerLevel.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL;
    /**
     * This is null until it is set or decoded, and createGenericRequest returns null while it is
     * null.
     */
    private Integer powerLevel;
    private Integer targetPowerLevel;
    private Integer remainingTime;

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
        return GenericStateType.POWER_LEVEL;
    }

    /**
     * Update existing generic power level state
     *
     * @param currentState Generic power level state
     */
    @Override
    public GenericPowerLevel updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();

        // A current state shorter than two bytes makes the method return null and leaves
        // powerLevel unchanged; bytes after the first two are ignored.
        if (data == null || data.length < 2) {
            return null;
        }

        powerLevel = Utils.convertUint16ToInt(data, 0);

        // The target is used only when it has the same kind and at least two bytes; otherwise
        // targetPowerLevel and remainingTime keep earlier values. The local data variable is
        // reused here to hold the target bytes.
        if(targetState != null && targetState.getKind() == getGenericStateType() && targetState.getData() != null && targetState.getData().length>=2) {
            data = targetState.getData();
            targetPowerLevel = Utils.convertUint16ToInt(data, 0);
            this.remainingTime = remainingTime;
        }
        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:powerLevel=" + powerLevel);

        if (powerLevel == null) {
            return null;
        }

        // The request payload is the two-byte form of the level and carries no target level or
        // transition time.
        byte[] data = Utils.convertIntToUint16(powerLevel);
        return new GenericRequest(genericRequestType, data);
    }

    public Integer getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }

    public Integer getTargetPowerLevel() {
        return targetPowerLevel;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

  }
