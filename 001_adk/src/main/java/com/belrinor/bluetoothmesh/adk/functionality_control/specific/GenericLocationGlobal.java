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

/**
 * GenericLocationGlobal model can be used to set or get an object representing generic location global state on the remote mesh node.
 * Remote mesh node must support Generic Location model to use this class for getting and setting remote device state.
 *
 * Generic location global class provides a setter for location global state which can be applied to the remote mesh node
 * to set a demanded state on it.
 */
public class GenericLocationGlobal implements ControlValueSetSigModel<GenericLocationGlobal>, ControlValueGetSigModel<GenericLocationGlobal> {

    /**
     * getCanonicalName yields the fully qualified class name, so this tag is longer than the
     * simple names used by the other models.
     */
    private static final String TAG = GenericLocationGlobal.class.getCanonicalName();

    private final GenericRequestType genericRequestType = GenericRequestType.LOCATION_GLOBAL;

    private Integer latitude;
    private Integer longitude;
    private Integer altitude;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call. The setup server is accepted as well as the client and
        // server.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericLocationClient);
        modelIdentifiers.add(ModelIdentifier.GenericLocationServer);
        modelIdentifiers.add(ModelIdentifier.GenericLocationSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLocationClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LOCATION_GLOBAL;
    }

    @Override
    public GenericLocationGlobal updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // The kind is checked here because the byte overload below only checks the length.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(currentState.getData());
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:" +
                "globalLatitude=" + latitude +
                "globalLongitude=" + longitude +
                "globalAltitude=" + altitude);

        // All three values are needed because the payload has fixed positions. A partly filled
        // object produces no request.
        if (latitude == null || longitude == null || altitude == null) {
            return null;
        }

        // Payload layout is latitude in bytes 0-3, longitude in 4-7 and altitude in 8-9, for 10
        // bytes in all. These are the offsets the reader below expects.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToInt32(getLatitude()),
                Utils.convertIntToInt32(getLongitude()),
                Utils.convertIntToInt16(getAltitude()));

        return new GenericRequest(genericRequestType, data);
    }

    private GenericLocationGlobal updateModel(byte[] data) {
        // At least 4 + 4 + 2 = 10 bytes are needed. The check runs before any setter, so short
        // data leaves all three fields unchanged.
        if (data == null || data.length < 10) {
            return null;
        }
        // After the length check passes, all three fields are written, so a successful update
        // never mixes old and new values.
        setLatitude(Utils.convertInt32ToInt(data, 0));
        setLongitude(Utils.convertInt32ToInt(data, 4));
        setAltitude(Utils.convertInt16ToInt(data, 8));
        return this;
    }

    public Integer getLatitude() {
        return latitude;
    }

    /**
     * Sets latitude value. Sent as an int32 value.
     */
    public void setLatitude(Integer latitude) {
        this.latitude = latitude;
    }

    public Integer getLongitude() {
        return longitude;
    }

    /**
     * Sets longitude value. Sent as an int32 value.
     */
    public void setLongitude(Integer longitude) {
        this.longitude = longitude;
    }

    public Integer getAltitude() {
        return altitude;
    }

    /**
     * Sets altitude value. Sent as an int16 value.
     */
    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

}
