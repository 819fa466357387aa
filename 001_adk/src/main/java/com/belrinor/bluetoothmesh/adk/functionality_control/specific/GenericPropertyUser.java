/*
 * Holds one user property as an id, a raw value and an access level, and converts it to and from
 * the low-level state and request. updateModel decodes a state of kind PROPERTY_USER,
 * createGenericRequest sends the id followed by the value for a set, and createGenericState sends
 * the id alone for a get. The access level is only read from a decoded state: there is no setter
 * for it and the request does not carry it.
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GenericPropertyUser implements ControlValueSetSigModel<GenericPropertyUser>, ControlValueGetWithParamsSigModel<GenericPropertyUser> {

    private static final String TAG = GenericPropertyUser.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_USER;

    private Integer propertyId;
    /**
     * Raw bytes of any length, including zero. The setter and getter share the array without
     * copying, while a decode stores a fresh copy.
     */
    private byte[] propertyValue;
    private ACCESS access;


    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericUserPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_USER;
    }

    @Override
    public GenericPropertyUser updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData());
    }


    /**
     * With five bytes of data, the id comes from bytes 0-1, the access from byte 2, and the value
     * is the remaining two bytes. Exactly three bytes give an empty value, not null. An access
     * byte outside 1-3, such as 0, sets access to null, while this is still returned.
     */
    private GenericPropertyUser updateModel(byte[] data) {
        // 2 bytes for propertyId + 1 bytes for access + propertyValue

        if (data == null || data.length < 3)
            return null;

        propertyId = Utils.convertUint16ToInt(data, 0);
        access = ACCESS.fromValue(Utils.convertUint8ToInt(data, 2));
        propertyValue = Arrays.copyOfRange(data, 3, data.length);

        return this;
    }


    @Override
    public GenericRequest createGenericRequest() {

        Logger.v(TAG, "createGenericRequest:" +
                "userPropertyId=" + propertyId +
                "userPropertyValue=" + Arrays.toString(propertyValue));

        // Access is not checked because it is never encoded. An empty value array is accepted and
        // produces a two-byte request.
        if (propertyId == null || propertyValue == null)
            return null;

        // Request layout: two id bytes, then the value bytes unchanged, so a three-byte value
        // gives a five-byte request.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToUint16(propertyId),
                propertyValue);

        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericState createGenericState() {

        Logger.d(TAG, "createGenericState" +
                "propertyId=" + propertyId);

        if (propertyId == null)
            return null;
        byte[] data = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), data);
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    public byte[] getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    public ACCESS getAccess() {
        return access;
    }

    public enum ACCESS {
        READ(1),
        WRITE(2),
        READ_WRITE(3);

        private final int value;

        ACCESS(int value) {
            this.value = value;
        }

        /**
         * Unknown values give null rather than throwing; only the decoder in the outer class calls
         * this.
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
