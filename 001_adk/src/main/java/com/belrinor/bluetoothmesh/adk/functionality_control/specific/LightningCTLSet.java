/*
 * Builds CTL set requests from lightness, temperature and deltaUv, and reads CTL
 * lightness-temperature state back into the same object. Callers set the three values through the
 * setters, then createGenericRequest packs them into a six-byte CTL request. updateModel instead
 * overwrites lightness and temperature from a received state and, when a matching target is given,
 * the target values and remaining time. deltaUv is never written by updateModel, so a value set
 * earlier survives an update and is reused by the next request.
 */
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

public class LightningCTLSet implements ControlValueSetSigModel<LightningCTLSet> {

    private static final String TAG = LightningCTLSet.class.getSimpleName();

    /**
     * Every request this class builds carries this CTL request type.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.CTL;

    private Integer lightness;
    private Integer temperature;
    private Integer deltaUv;
    private Integer targetLightness;
    private Integer targetTemperature;
    private Integer remainingTime;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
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
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness + " temperature " + temperature + " deltaUv " + deltaUv);

        // All three values must be present. If any is null, no request is built and null is
        // returned, so no partly filled payload is ever produced.
        if (lightness == null || temperature == null || deltaUv == null) {
            return null;
        }

        // Payload layout is lightness in bytes 0-1, temperature in bytes 2-3 and deltaUv in bytes
        // 4-5, each produced by convertIntToUint16. For example, lightness 1000, temperature 3000
        // and deltaUv 0 fill the six bytes in that order.
        byte[] data = new byte[6];
        System.arraycopy(Utils.convertIntToUint16(lightness), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 2, 2);
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 4, 2);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_LIGHTNESS_TEMPERATURE;
    }

    @Override
    public LightningCTLSet updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();
        // The received state carries only lightness and temperature, so four bytes suffice here
        // even though the request carries six.
        if (data == null || data.length < 4) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(data, 0);
        temperature = Utils.convertUint16ToInt(data, 2);

        // Target fields and remainingTime change only when the target state has the same kind and
        // at least four bytes; otherwise they keep their earlier values.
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

    public Integer getDeltaUv() {
        return deltaUv;
    }

    public void setDeltaUv(Integer deltaUv) {
        this.deltaUv = deltaUv;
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
