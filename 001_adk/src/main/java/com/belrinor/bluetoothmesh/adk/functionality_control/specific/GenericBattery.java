/*
 * Holds a battery status read from a remote node and decodes raw generic state bytes into a level,
 * discharge and charge times, and four two-bit flag states. updateModel is the only decoding path:
 * it checks the state kind and length, then overwrites every field in place and returns this same
 * instance. When the input is rejected it returns null and leaves the fields unchanged. The
 * setters only change local fields, and since only the get interface is implemented, nothing here
 * builds an outgoing request.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericBattery implements ControlValueGetSigModel<GenericBattery> {

    private static final String TAG = GenericBattery.class.getSimpleName();

    private Integer level;
    private Integer dischargeTime;
    private Integer chargeTime;
    private PRESENCE_STATE presenceState;
    private INDICATOR_STATE indicatorState;
    private CHARGING_STATE chargingState;
    private SERVICEABILITY_STATE serviceabilityState;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(Integer dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public Integer getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(Integer chargeTime) {
        this.chargeTime = chargeTime;
    }

    public PRESENCE_STATE getPresenceState() {
        return presenceState;
    }

    public void setPresenceState(PRESENCE_STATE presenceState) {
        this.presenceState = presenceState;
    }

    public INDICATOR_STATE getIndicatorState() {
        return indicatorState;
    }

    public void setIndicatorState(INDICATOR_STATE indicatorState) {
        this.indicatorState = indicatorState;
    }

    public CHARGING_STATE getChargingState() {
        return chargingState;
    }

    public void setChargingState(CHARGING_STATE chargingState) {
        this.chargingState = chargingState;
    }

    public SERVICEABILITY_STATE getServiceabilityState() {
        return serviceabilityState;
    }

    public void setServiceabilityState(SERVICEABILITY_STATE serviceabilityState) {
        this.serviceabilityState = serviceabilityState;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        // Both the server and the client identifiers are listed as supported, while
        // getModelIdentifier below reports only the client.
        modelIdentifiers.add(ModelIdentifier.GenericBatteryServer);
        modelIdentifiers.add(ModelIdentifier.GenericBatteryClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericBatteryClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.BATTERY;
    }

    @Override
    public GenericBattery updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A null or wrong-kind state yields null, and targetState and remainingTime are never read
        // because battery status has no transition.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }
        byte[] data = currentState.getData();
        // Eight bytes are needed: 1 for level, 3 for discharge time, 3 for charge time and 1 for
        // flags; anything shorter returns null before any field is written.
        if (data == null || data.length < 8) {
            return null;
        }

        this.level = Utils.convertUint8ToInt(data, 0);

        // The discharge time occupies bytes 1 to 3 and the charge time bytes 4 to 6, so the
        // offsets must stay 1 and 4.
        this.dischargeTime = Utils.convertUint24ToInt(data, 1);
        this.chargeTime = Utils.convertUint24ToInt(data, 4);

        BitsCutter flagsCutter = new BitsCutter(data[7]);

        // Successive cut(2) calls consume the flags byte in sequence, so reordering these four
        // lines would assign bits to the wrong states.
        int presenceValue = flagsCutter.cut(2);
        int indicatorValue = flagsCutter.cut(2);
        int chargingValue = flagsCutter.cut(2);
        int serviceabilityValue = flagsCutter.cut(2);

        // Each decoded value is used as an enum ordinal, so the constant order in each enum below
        // defines the mapping. Each enum has four constants, one per two-bit value.
        this.presenceState = PRESENCE_STATE.values()[presenceValue];
        this.indicatorState = INDICATOR_STATE.values()[indicatorValue];
        this.chargingState = CHARGING_STATE.values()[chargingValue];
        this.serviceabilityState = SERVICEABILITY_STATE.values()[serviceabilityValue];

        return this;
    }

    /**
     * Constant order is significant: ordinals 0 to 3 are looked up by updateModel.
     */
    public enum PRESENCE_STATE {
        NOT_PRESENT, REMOVABLE, NON_REMOVABLE, UNKNOWN
    }

    public enum INDICATOR_STATE {
        CRITICALLY_LOW, LOW, GOOD, UNKNOWN
    }

    public enum CHARGING_STATE {
        NOT_CHARGEABLE, NOT_CHARGING, CHARGING, UNKNOWN
    }

    public enum SERVICEABILITY_STATE {
        RESERVED, NOT_REQUIRED, REQUIRED, UNKNOWN
    }

}
