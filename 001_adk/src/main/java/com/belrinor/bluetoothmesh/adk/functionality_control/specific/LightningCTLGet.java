/*
 * Holds a lightness and temperature reading for the CTL lightness-temperature state and fills it
 * from states passed to updateModel. updateModel decodes the current state's first four bytes into
 * the two current values. When a matching target of at least four bytes is given, it also stores
 * the target values and the remaining time. It returns this instance, or null when the current
 * state is rejected, and the getters expose whatever the last accepted update left.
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

public class LightningCTLGet implements ControlValueGetSigModel<LightningCTLGet> {

    private static final String TAG = LightningCTLGet.class.getSimpleName();

    private Integer lightness;
    private Integer temperature;
    private Integer targetLightness;
    private Integer targetTemperature;
    private Integer remainingTime;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call, so a caller may change the returned set without
        // affecting later calls.
        final Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightCTLServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightCTLClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_LIGHTNESS_TEMPERATURE;
    }

    @Override
    public LightningCTLGet updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        // A null state or one of another kind is rejected before any field is touched, so a failed
        // call keeps the earlier values.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();
        // Four bytes are needed because lightness is read from offset 0 and temperature from
        // offset 2, two bytes each.
        if (data == null || data.length < 4) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(data, 0);
        temperature = Utils.convertUint16ToInt(data, 2);

        // Target fields and remainingTime are written only when the target passes the same kind
        // and length checks. Otherwise they keep what an earlier update stored, even though the
        // current values were just replaced.
        if ((targetState != null) && (targetState.getKind() == getGenericStateType()) && targetState.getData() != null && targetState.getData().length >= 4) {
            data = targetState.getData();
            targetLightness = Utils.convertUint16ToInt(data, 0);
            targetTemperature = Utils.convertUint16ToInt(data, 2);

            this.remainingTime = remainingTime;
        }

        return this;
    }

    public Integer getLightness() {
        return lightness;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getTargetLightness() {
        return targetLightness;
    }

    public Integer getTargetTemperature() {
        return targetTemperature;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }
}
