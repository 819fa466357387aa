/*
 * Holds one lightness value for the LIGHTNESS_LINEAR state and converts it in both directions.
 * createGenericRequest packs the value staged with setLightness into a LIGHTNESS_LINEAR request,
 * and updateModel decodes a received state into lightness. When a matching target state is also
 * given, updateModel reads the target lightness and keeps the remaining time as well. setLightness
 * must be called before createGenericRequest, or no request is built. Sending and receiving share
 * the lightness field, so a decoded state replaces any value staged for sending.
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

public class LightningLightnessLinear implements ControlValueGetSigModel<LightningLightnessLinear>, ControlValueSetSigModel<LightningLightnessLinear> {
    private static final String TAG = LightningLightnessLinear.class.getSimpleName();
    /**
     * Every request this class builds is tagged with this fixed type.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_LINEAR;

    private Integer lightness;
    /**
     * Null until an update brings a valid target state, and it is never cleared afterwards.
     */
    private Integer targetLightness;
    private Integer remainingTime;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLightnessServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // The model this class reports as its own is the client model, even though the supported
        // set also admits both server models.
        return ModelIdentifier.LightLightnessClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_LINEAR;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG,"createGenericRequest: with lightness " + lightness);
        // Without a staged value no request is built, and the caller gets null instead.
        if (lightness == null) return null;
        byte[] data = Utils.convertIntToUint16(lightness);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public LightningLightnessLinear updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG,"updateModel: with generic state " + currentState);
        // A missing state or one of another kind is rejected before any field is touched, so the
        // earlier reading survives.
        if(currentState == null || (currentState.getKind() != getGenericStateType())) {
            return null;
        }

        byte[] data = currentState.getData();
        // Data shorter than two bytes also returns null with every field left as it was.
        if(data == null || (data.length < 2)) {
            return null;
        }
        // This overwrites any value staged through setLightness.
        lightness = Utils.convertUint16ToInt(data, 0);

        // If the target is null, of another kind or too short, targetLightness and remainingTime
        // keep their values from an earlier call and the remainingTime argument is not stored.
        if (targetState != null){
            if(targetState.getKind() == getGenericStateType() &&
                    targetState.getData() != null &&
                    targetState.getData().length >= 2) {
                data = targetState.getData();
                targetLightness = Utils.convertUint16ToInt(data, 0);
                this.remainingTime = remainingTime;
            }
        }

        // The same instance comes back updated, and null is returned only when the state was
        // rejected.
        return this;
    }

    public Integer getLightness() {
        return lightness;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    public Integer getTargetLightness() {
        return targetLightness;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }
}
