/*
 * Reads and writes the actual lightness of a light lightness model. Callers can set lightness and
 * call createGenericRequest to get a two-byte lightness-actual request. They can also pass
 * received states to updateModel, which replaces the current lightness and, given a matching
 * target of at least two bytes, the target lightness and remaining time. Both directions use the
 * single lightness field, so a value set by the caller is replaced by the next accepted update.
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

public class LightningLightnessActual implements ControlValueGetSigModel<LightningLightnessActual>, ControlValueSetSigModel<LightningLightnessActual> {

    private static final String TAG = LightningLightnessActual.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_ACTUAL;

    private Integer lightness;
    private Integer targetLightness;
    private Integer remainingTime;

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

        // Without a lightness there is nothing to send, so null is returned instead of a request.
        if (lightness == null) {
            return null;
        }

        // The whole payload is the two bytes from convertIntToUint16, with no further fields.
        byte[] data = Utils.convertIntToUint16(lightness);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_ACTUAL;
    }

    @Override
    public LightningLightnessActual updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();
        // Two bytes hold the lightness at offset 0. A null or shorter array returns null and
        // leaves every field untouched.
        if (data == null || data.length < 2) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(data,0);

        // Target lightness and remainingTime are written together, and only for a valid target. A
        // missing target leaves both at their earlier values, so they may describe an older
        // transition.
        if ((targetState != null) && (targetState.getKind() == getGenericStateType()) && targetState.getData() != null && targetState.getData().length >= 2) {
            data = targetState.getData();
            targetLightness = Utils.convertUint16ToInt(data, 0);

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

    public Integer getTargetLightness() {
        return targetLightness;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }
}
