/*
 * Holds a lightness range, made of a minimum and a maximum, plus a status for the LIGHTNESS_RANGE
 * state. createGenericRequest packs min and then max into a four-byte payload, once both have been
 * set. updateModel reads a state of at least five bytes laid out as one status byte, then min at
 * offset 1 and max at offset 3. min and max are shared by both paths, so an update overwrites
 * values staged for sending. STATUS turns the status byte into a named result.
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

public class LightningLightnessRange implements ControlValueGetSigModel<LightningLightnessRange>, ControlValueSetSigModel<LightningLightnessRange> {
    private static final String TAG = LightningLightnessRange.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_RANGE;
    private Integer min;
    private Integer max;
    /**
     * Only updateModel sets this field, and it stays null before the first accepted update or when
     * the code is unknown.
     */
    private STATUS status;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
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
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_RANGE;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG,"createGenericRequest: with min " + min + " max " + max);
        // Both bounds are required, so a range with only one side is never sent and null is
        // returned instead.
        if (min == null || max == null) return null;
        // The payload is min in bytes 0-1 and max in bytes 2-3; for example, min=100 and max=1000
        // place the first two bytes of convertIntToUint16(100) ahead of the first two bytes of
        // convertIntToUint16(1000).
        byte[] data = new byte[4];
        System.arraycopy(Utils.convertIntToUint16(min), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(max), 0, data, 2, 2);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public LightningLightnessRange updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG,"updateModel: with generic state " + currentState);
        // A missing state or one of another kind returns null, and the fields are left unchanged.
        if(currentState == null || (currentState.getKind() != getGenericStateType())) {
            return null;
        }
        byte[] data = currentState.getData();
        // Five bytes are needed: one for the status and two each for min and max. Shorter data
        // returns null before any field changes, so an accepted payload such as {0x00, a, b, c, d}
        // gives SUCCESS, min from bytes 1-2 and max from bytes 3-4.
        if(data == null || (data.length < 5)) {
            return null;
        }
        // The byte is sign-extended to an int. Any code not listed in STATUS, including bytes above
        // 0x7F, maps to a null status while min and max are still read.
        status = STATUS.fromCode(data[0]);
        min = Utils.convertUint16ToInt(data, 1);
        max = Utils.convertUint16ToInt(data, 3);
        // The same instance comes back with all three fields replaced.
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

    public LightningLightnessRange.STATUS getStatus() {
        return status;
    }

    /**
     * These are the result codes carried in the first byte of a range status.
     */
    public enum STATUS {
        SUCCESS(0x00),
        CAN_NOT_SET_RANGE_MIN(0x01),
        CAN_NOT_SET_RANGE_MAX(0x02);

        private final int code;

        STATUS(int code) {
            this.code = code;
        }

        /**
         * The lookup scans every constant, so fromCode(0x02) gives CAN_NOT_SET_RANGE_MAX, while
         * fromCode(0x03) or any other unlisted code gives null, which callers must handle.
         */
        public static LightningLightnessRange.STATUS fromCode(int code) {
            for (LightningLightnessRange.STATUS status: LightningLightnessRange.STATUS.values()){
                if(status.getCode() == code){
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
