/*
 * Holds one admin property: a 16-bit id, an access level and a raw value. createGenericState
 * builds get parameters that carry only the id. createGenericRequest builds a set payload of id,
 * access and value, and updateModel decodes a status with that same layout. Each request method
 * returns null while a field it needs is still null, so callers set those fields first or decode a
 * status before sending.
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

public class GenericPropertyAdmin implements ControlValueSetSigModel<GenericPropertyAdmin>, ControlValueGetWithParamsSigModel<GenericPropertyAdmin> {
    private static final String TAG = GenericPropertyAdmin.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_ADMIN;

    /**
     * The id appears in both the get parameters and the set payload, so it must be set before
     * either request can be built.
     */
    private Integer propertyId;
    private ACCESS access;
    /**
     * Raw bytes of any length, carried without interpretation in both directions.
     */
    private byte[] propertyValue;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericAdminPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_ADMIN;
    }

    /**
     * Update existing generic admin property state
     *
     * @param currentState Generic admin property state
     */
    @Override
    public GenericPropertyAdmin updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A status of another kind is refused before decoding, so all three fields keep their
        // earlier values.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(currentState.getData());
    }

    private GenericPropertyAdmin updateModel(byte[] data) {
        // At least three bytes are required: the id in two bytes, then the access byte. The value
        // may be empty; for example, a three-byte status leaves propertyValue as an empty array.
        if (data == null || data.length < 3) {
            return null;
        }

        propertyId = Utils.convertUint16ToInt(data, 0);
        // An access byte other than 0 to 3 gives null, after which createGenericRequest returns
        // null until setAccess is called.
        access = ACCESS.fromValue(Utils.convertUint8ToInt(data, 2));
        // The remaining bytes are copied, so later changes to the status buffer do not alter the
        // stored value.
        propertyValue = Arrays.copyOfRange(data, 3, data.length);
        return this;
    }


    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:" + "adminPropertyId=" + propertyId + "adminUserAccess=" + access + "adminPropertyValue=" + Arrays.toString(propertyValue));

        // All three fields are required, and an empty value array still counts as present.
        if (propertyId == null || access == null || propertyValue == null) {
            return null;
        }

        // The layout mirrors the decoding in updateModel: the id at offsets 0–1, access at offset
        // 2 and the value from offset 3. For example, a two-byte value gives a five-byte payload.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToUint16(propertyId),
                Utils.convertIntToUint8(access.getValue()),
                propertyValue
        );
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericState createGenericState() {
        Logger.d(TAG, "createGenericGetRequest" + "propertyId=" + propertyId);

        if (propertyId == null) {
            return null;
        }

        // A get carries only the two-byte id; access and value are not sent.
        byte[] data = Utils.convertIntToUint16(propertyId);
        return new GenericState(getGenericStateType(), data);
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    public ACCESS getAccess() {
        return access;
    }

    public void setAccess(ACCESS access) {
        this.access = access;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes a caller makes to it alter
     * this instance.
     */
    public byte[] getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    public enum ACCESS {
        NOT_USER_PROPERTY(0x00), READ(0X01), WRITE(0X02), READ_WRITE(0X03);

        private final int value;

        ACCESS(int value) {
            this.value = value;
        }

        /**
         * Private, and used only when decoding the access byte; it returns null for codes with no
         * matching constant.
         */
        private static ACCESS fromValue(int value) {
            for (ACCESS access : values()) {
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
