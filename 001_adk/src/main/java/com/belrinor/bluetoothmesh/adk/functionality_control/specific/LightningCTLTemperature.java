/*
 * Reads and writes the CTL temperature state, a temperature paired with a deltaUv value.
 * updateModel decodes a received state into the current values, plus target values and remaining
 * time when a valid target is given. createGenericRequest turns the current temperature and
 * deltaUv, whether decoded or set by the caller, into a four-byte request. Both directions share
 * the same fields, so a request built after an update resends the values just received unless the
 * setters change them first.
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

public class LightningCTLTemperature implements ControlValueGetSigModel<LightningCTLTemperature>, ControlValueSetSigModel<LightningCTLTemperature> {

    private static final String TAG = LightningCTLTemperature.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.CTL_TEMPERATURE;

    private Integer temperature;
    private Integer deltaUv;
    private Integer targetTemperature;
    private Integer targetDeltaUv;
    private Integer remainingTime;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        final Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        // Only the temperature server and the CTL client are listed here, not the CTL server or
        // setup server used by the other CTL classes.
        modelIdentifiers.add(ModelIdentifier.LightCTLTemperatureServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightCTLClient;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with temperature " + temperature + " deltaUv " + deltaUv);

        // Both values are required; if either is missing the method returns null instead of a
        // request.
        if (temperature == null || deltaUv == null) {
            return null;
        }

        // temperature goes to bytes 0-1 and deltaUv to bytes 2-3, the same order in which
        // updateModel reads them.
        byte[] data = new byte[4];
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 2, 2);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_TEMPERATURE;
    }

    @Override
    public LightningCTLTemperature updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();
        if (data == null || data.length < 4) {
            return null;
        }

        temperature = Utils.convertUint16ToInt(data, 0);
        // deltaUv is decoded with convertInt16ToInt rather than the uint16 converter used for
        // temperature.
        deltaUv = Utils.convertInt16ToInt(data, 2);

        // Targets are decoded the same way, and only when the target state passes the kind and
        // length checks. Otherwise the targets and remainingTime keep their earlier values.
        if ((targetState != null) && (targetState.getKind() == getGenericStateType()) && targetState.getData() != null && targetState.getData().length >= 4) {
            data = targetState.getData();
            targetTemperature = Utils.convertUint16ToInt(data, 0);
            targetDeltaUv = Utils.convertInt16ToInt(data, 2);

            this.remainingTime = remainingTime;
        }

        return this;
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

    public Integer getTargetTemperature() {
        return targetTemperature;
    }

    public Integer getTargetDeltaUv() {
        return targetDeltaUv;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }
}
