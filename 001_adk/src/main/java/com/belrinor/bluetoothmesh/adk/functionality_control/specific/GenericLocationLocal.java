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
 * GenericLocationLocal model can be used to set or get an object representing generic location local state on the remote mesh node.
 * Remote mesh node must support Generic Location model to use this class for getting and setting remote device state.
 *
 * Generic location local class provides a setter for location local state which can be applied to the remote mesh node
 * to set a demanded state on it.
 */
public class GenericLocationLocal implements ControlValueSetSigModel<GenericLocationLocal>, ControlValueGetSigModel<GenericLocationLocal> {

    private static final String TAG = GenericLocationLocal.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LOCATION_LOCAL;

    private Integer north;
    private Integer east;
    private Integer altitude;
    private Integer floor;
    private Integer uncertainty;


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
        return GenericStateType.LOCATION_LOCAL;
    }

    @Override
    public GenericLocationLocal updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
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
                "localNorth=" + north +
                "localEast=" + east +
                "localAltitude=" + altitude +
                "floorNumber=" + floor +
                "uncertainty=" + uncertainty);

        // All five values are needed because the payload has fixed positions. A partly filled
        // object produces no request.
        if (north == null || east == null || altitude == null || floor == null || uncertainty == null) {
            return null;
        }

        // Payload layout is north in bytes 0-1, east in 2-3, altitude in 4-5, floor at 6 and
        // uncertainty in 7-8, so 2 + 2 + 2 + 1 + 2 = 9 bytes. The reader below must keep the same
        // order and widths.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToInt16(north),
                Utils.convertIntToInt16(east),
                Utils.convertIntToInt16(altitude),
                Utils.convertIntToUint8(floor),
                Utils.convertIntToUint16(uncertainty)
        );

        return new GenericRequest(genericRequestType, data);
    }

    private GenericLocationLocal updateModel(byte[] data) {
        // At least nine bytes are needed. The check comes before any field is written, so short
        // data leaves all five fields as they were.
        if (data == null || data.length < 9) {
            return null;
        }

        // The first three values are read as signed 16-bit numbers, matching the int16 encoding
        // used when sending.
        north = Utils.convertInt16ToInt(data, 0);
        east = Utils.convertInt16ToInt(data, 2);
        altitude = Utils.convertInt16ToInt(data, 4);
        // Floor and uncertainty are read as unsigned values, matching the uint8 and uint16
        // encoding used when sending. Changing one side without the other shifts the values.
        floor = Utils.convertUint8ToInt(data, 6);
        uncertainty = Utils.convertUint16ToInt(data, 7);
        return this;
    }

    public Integer getNorth() {
        return north;
    }

    /**
     * Sets north value. Represents Local North, sent as an int16 value.
     */
    public void setNorth(Integer north) {
        this.north = north;
    }

    public Integer getEast() {
        return east;
    }

    /**
     * Sets east value. Represents Local East, sent as an int16 value.
     */
    public void setEast(Integer east) {
        this.east = east;
    }

    public Integer getAltitude() {
        return altitude;
    }

    /**
     * Sets altitude value. Represents Local Altitude, sent as an int16 value.
     */
    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public Integer getFloor() {
        return floor;
    }

    /**
     * Sets floor value. Represents floor number, sent as a uint8 value.
     */
    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getUncertainty() {
        return uncertainty;
    }

    /**
     * Sets uncertainty value. Represents Uncertainty, sent as a uint16 value.
     */
    public void setUncertainty(Integer uncertainty) {
        this.uncertainty = uncertainty;
    }

}
