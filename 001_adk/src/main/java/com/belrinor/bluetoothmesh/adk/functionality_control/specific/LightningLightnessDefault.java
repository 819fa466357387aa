/*
 * Reads and writes the default lightness of a light lightness model as a single value.
 * createGenericRequest encodes the set lightness into a two-byte lightness-default request.
 * updateModel checks the state kind and hands the data to a private overload that decodes it.
 * Target state and remaining time are not used, since only one value is kept.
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

public class LightningLightnessDefault implements ControlValueGetSigModel<LightningLightnessDefault>, ControlValueSetSigModel<LightningLightnessDefault> {

    private static final String TAG = LightningLightnessDefault.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_DEFAULT;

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
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness);

        // A missing lightness yields null rather than a request with no data.
        if (lightness == null) {
            return null;
        }

        byte[] data = Utils.convertIntToUint16(lightness);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_DEFAULT;
    }

    @Override
    public LightningLightnessDefault updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        // Only the current state's bytes are passed on; the target and remaining time arguments
        // are not used.
        return updateModel(currentState.getData());
    }

    private LightningLightnessDefault updateModel(byte[] data) {
        // At least two bytes are needed for the value at offset 0. A null or shorter array returns
        // null and keeps the previous lightness.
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
