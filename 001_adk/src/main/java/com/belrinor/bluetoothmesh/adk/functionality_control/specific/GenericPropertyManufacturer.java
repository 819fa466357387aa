/*
 * Holds one manufacturer property as an id and an access level, and converts it to and from the
 * low-level state and request. updateModel decodes a state of kind PROPERTY_MANUF,
 * createGenericRequest encodes the id plus the access for a set, and createGenericState encodes
 * the id alone for a get. Values come either from the setters or from a decoded state. Both
 * builders return null until the fields they need are filled.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericPropertyManufacturer implements ControlValueSetSigModel<GenericPropertyManufacturer>, ControlValueGetWithParamsSigModel<GenericPropertyManufacturer> {

    private static final String TAG = GenericPropertyManufacturer.class.getSimpleName();

    /**
     * Request kind for every set built here; gets and updates use the GenericStateType of the same
     * name instead.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_MANUF;

    private Integer manufacturerPropertyId;
    /**
     * Null before any setAccess call or decode, and also after decoding an access byte that
     * matches no ACCESS constant.
     */
    private ACCESS manufacturerUserAccess;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericManufacturerPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_MANUF;
    }

    @Override
    public GenericPropertyManufacturer updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData());
    }

    /**
     * For data whose third byte is 1, access becomes READ. A third byte of 5 matches no constant,
     * so access becomes null, yet this is still returned. Bytes beyond the third are ignored, and
     * shorter data leaves both fields untouched.
     */
    private GenericPropertyManufacturer updateModel(byte[] data) {
        // 2 bytes for propertyId + 1 bytes for access

        if (data == null || data.length < 3)
            return null;

        manufacturerPropertyId = Utils.convertUint16ToInt(data, 0);
        manufacturerUserAccess = ACCESS.fromValue(Utils.convertUint8ToInt(data, 2));

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {

        Logger.v(TAG, "createGenericRequest:" +
                "manufacturerPropertyId=" + manufacturerPropertyId +
                "manufacturerUserAccess=" + manufacturerUserAccess);

        // Both fields are required because the request always carries three bytes: two for the id,
        // then one for the access value.
        if (manufacturerPropertyId == null || manufacturerUserAccess == null)
            return null;

        byte[] data = Utils.joinByteArrays(
                            Utils.convertIntToUint16(manufacturerPropertyId),
                            Utils.convertIntToUint8(manufacturerUserAccess.getValue()));

        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericState createGenericState() {

        Logger.d(TAG, "createGenericState" +
                "propertyId=" + manufacturerPropertyId);

        // A get needs only the id, so a state can be built even while access is still null.
        if (manufacturerPropertyId == null)
            return null;
        byte[] data = Utils.convertIntToUint16(manufacturerPropertyId);

        return new GenericState(getGenericStateType(), data);
    }

    public Integer getPropertyId() {
        return manufacturerPropertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.manufacturerPropertyId = propertyId;
    }

    public ACCESS getAccess() {
        return manufacturerUserAccess;
    }

    public void setAccess(ACCESS access) {
        this.manufacturerUserAccess = access;
    }


    public enum ACCESS {
        NOT_USER_PROPERTY(0),
        READ(1);

        private final int value;

        ACCESS(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants. An unknown value yields null instead of throwing, so
         * callers must allow a null access.
         */
        private static ACCESS fromValue(int value) {
            for (ACCESS access : ACCESS.values()) {
                if (access.getValue() == value) {
                    return access;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }


}
