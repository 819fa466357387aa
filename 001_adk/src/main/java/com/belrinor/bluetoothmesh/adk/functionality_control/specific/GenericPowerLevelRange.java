/*
 * Holds a power level range, a minimum and a maximum, plus the status code a reply carries. A set
 * request carries min and then max, two bytes each, four bytes in all. A status reply starts with
 * a one-byte status and then holds min and max, five bytes in all. status is written only by
 * decoding and has no setter, while min and max can come from either the setters or a decode.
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

/**
 * Generic Power Level Range
 */
public class GenericPowerLevelRange implements ControlValueSetSigModel<GenericPowerLevelRange>, ControlValueGetSigModel<GenericPowerLevelRange> {

    private static final String TAG = GenericPowerLevelRange.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL_RANGE;

    private Integer min;
    private Integer max;
    /**
     * This is null before the first decode, and also when the reply carries a code that is not one
     * of the three constants.
     */
    private STATUS status;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelClient);
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelServer);
        modelIdentifiers.add(ModelIdentifier.GenericPowerLevelSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPowerLevelClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL_RANGE;
    }

    /**
     * Update existing generic power level range state
     *
     * @param currentState Generic power level range state
     */
    @Override
    public GenericPowerLevelRange updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(currentState.getData());
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:rangeMin=" + min + "rangeMax=" + max);

        // Both bounds are needed; if either is null, no request is built.
        if (min == null || max == null) {
            return null;
        }

        // The bounds are joined in the order min then max. For example, min 1 and max 100 give
        // min's two bytes followed by max's two bytes, four bytes in total.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToUint16(min),
                Utils.convertIntToUint16(max)
        );
        return new GenericRequest(genericRequestType, data);
    }

    private GenericPowerLevelRange updateModel(byte[] data) {
        // The reply needs five bytes: the status at offset 0, min at offsets 1–2 and max at
        // offsets 3–4. Anything shorter returns null, and no field is touched.
        if (data == null || data.length < 5) {
            return null;
        }

        // An unknown code such as 3 sets status to null, but min and max are still decoded from
        // the same reply.
        status = STATUS.fromCode(Utils.convertUint8ToInt(data, 0));
        min = Utils.convertUint16ToInt(data, 1);
        max = Utils.convertUint16ToInt(data, 3);

        return this;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public STATUS getStatus() {
        return status;
    }

    public enum STATUS {
        SUCCESS(0x00),
        CANNOT_SET_RANGE_MIN(0X01),
        CANNOT_SET_RANGE_MAX(0X02);

        private final int code;

        STATUS(int code) {
            this.code = code;
        }

        /**
         * A linear search over the three constants; it returns null when none matches.
         */
        private static STATUS fromCode(int code) {
            for (STATUS status : values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

}
