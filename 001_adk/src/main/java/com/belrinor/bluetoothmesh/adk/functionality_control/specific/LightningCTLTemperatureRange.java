/*
 * Holds a CTL temperature range as min and max, plus the status of the last received range state.
 * Callers set min and max, then call createGenericRequest for a four-byte request. updateModel
 * parses a received range state into status, min and max. The received layout has a leading status
 * byte that the request lacks, so the two directions read the same values at different offsets.
 * Target state and remaining time are ignored.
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

public class LightningCTLTemperatureRange implements ControlValueGetSigModel<LightningCTLTemperatureRange>, ControlValueSetSigModel<LightningCTLTemperatureRange> {

    private static final String TAG = LightningCTLTemperatureRange.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.CTL_TEMPERATURE_RANGE;

    private Integer min;
    private Integer max;

    /**
     * Set only by updateModel. It stays null until a state is parsed, and is also null when the
     * received code matches no constant.
     */
    private STATUS status;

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
        Logger.v(TAG, "createGenericRequest: with min " + min + " max " + max);

        // Both bounds are needed; if either is missing, null is returned and no request is made.
        if (min == null || max == null) {
            return null;
        }

        // min fills bytes 0-1 and max bytes 2-3. Unlike the received state, there is no status
        // byte in front.
        byte[] data = new byte[4];
        System.arraycopy(Utils.convertIntToUint16(min), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(max), 0, data, 2, 2);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_TEMPERATURE_RANGE;
    }

    @Override
    public LightningCTLTemperatureRange updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        // Only the current state's data is used; the target and remaining time arguments are
        // dropped.
        return updateModel(currentState.getData());
    }

    // Layout: status byte, then min and max as uint16 values.
    private LightningCTLTemperatureRange updateModel(byte[] data) {
        // Five bytes are needed: one status byte, then two bytes for min at offset 1 and two for
        // max at offset 3. A shorter array leaves all three fields unchanged and yields null.
        if (data == null || data.length < 5) {
            return null;
        }

        // For example, a first byte of 0x01 maps to CAN_NOT_SET_RANGE_MIN. min and max are decoded
        // whatever the status is.
        status = STATUS.fromCode(data[0]);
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
        CAN_NOT_SET_RANGE_MIN(0x01),
        CAN_NOT_SET_RANGE_MAX(0x02);

        private final int code;

        STATUS(int code) {
            this.code = code;
        }

        /**
         * Searches the constants in order; an unknown code returns null instead of throwing, so
         * callers of getStatus must allow null.
         */
        public static STATUS fromCode(int code) {
            for (STATUS e : values()) {
                if (e.getCode() == code) return e;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }
}
