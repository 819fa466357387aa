/*
 * Holds the last lightness reported by a light lightness model; it only receives state and builds
 * no requests. updateModel checks that the state is of the lightness-last kind and has at least
 * two bytes, then decodes the value from offset 0 and returns this. Otherwise it returns null and
 * keeps the old value. The setter changes only the value stored in this object.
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

public class LightningLightnessLast implements ControlValueGetSigModel<LightningLightnessLast> {

    private static final String TAG = LightningLightnessLast.class.getSimpleName();

    private Integer lightness;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        final Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLightnessServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLightnessClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_LAST;
    }

    @Override
    public LightningLightnessLast updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        // Target state and remaining time are never read; only the current state's kind and data
        // matter.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();
        if (data == null || data.length < 2) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(data,0);

        return this;
    }

    public Integer getLightness() {
        return lightness;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }
}
