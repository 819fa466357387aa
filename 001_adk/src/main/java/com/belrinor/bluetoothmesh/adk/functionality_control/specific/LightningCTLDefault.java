/*
 * Holds the default lightness, temperature and delta UV of a light CTL model, and converts them to
 * and from the low-level request and state. createGenericRequest packs the three values into six
 * bytes of type CTL_DEFAULT. updateModel unpacks a state of kind CTL_DEFAULT from the same layout
 * into the fields.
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

public class LightningCTLDefault
        implements
        ControlValueGetSigModel<LightningCTLDefault>,
        ControlValueSetSigModel<LightningCTLDefault> {

    private static final String TAG = LightningCTLDefault.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.CTL_DEFAULT;

    /**
     * All three fields start null, and each must be set or decoded before a request can be built.
     */
    private Integer lightness;
    private Integer temperature;
    private Integer deltaUv;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // The set covers the server, setup server and client models; getModelIdentifier returns
        // the client.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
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
        return GenericStateType.CTL_DEFAULT;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness + " temperature " + temperature + " deltaUv " + deltaUv);

        if (lightness == null || temperature == null || deltaUv == null)
            return null;

        // Fixed layout: bytes 0-1 hold lightness, 2-3 temperature and 4-5 delta UV, each placed by
        // copying a two-byte conversion into its slot.
        byte[] data = new byte[6];
        System.arraycopy(Utils.convertIntToUint16(lightness), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 2, 2);
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 4, 2);

        return new GenericRequest(genericRequestType, data);
    }

    /**
     * Returns null for a missing state or a state of another kind; targetState and remainingTime
     * are not used.
     */
    @Override
    public LightningCTLDefault updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData());
    }

    /**
     * Reads the same six-byte layout. Delta UV is read with convertInt16ToInt, while lightness and
     * temperature use convertUint16ToInt. Data shorter than six bytes returns null and keeps all
     * three fields; extra bytes are ignored.
     */
    private LightningCTLDefault updateModel(byte[] data) {
        if (data == null || data.length < 6)
            return null;

        lightness = Utils.convertUint16ToInt(data, 0);
        temperature = Utils.convertUint16ToInt(data, 2);
        deltaUv = Utils.convertInt16ToInt(data, 4);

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
}
