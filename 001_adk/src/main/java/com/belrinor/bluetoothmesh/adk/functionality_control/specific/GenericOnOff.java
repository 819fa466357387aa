/*
 * Holds an on/off state, turns it into a one-byte set request, and decodes status messages into
 * the current state, the target state and the remaining time. A caller sets the state with
 * setState before calling createGenericRequest, which returns null until a state is known.
 * updateModel overwrites the fields of this same instance and returns it, or returns null when it
 * rejects the status. Because one instance serves both directions, a decoded status replaces any
 * value set earlier for sending.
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

public class GenericOnOff implements ControlValueGetSigModel<GenericOnOff>, ControlValueSetSigModel<GenericOnOff> {

    private static final String TAG = GenericOnOff.class.getSimpleName();

    private STATE state;

    private STATE targetState;

    private Integer remainingTime;

    private final GenericRequestType genericRequestType = GenericRequestType.ON_OFF;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller can change the returned set without
        // affecting later results.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericOnOffServer);
        modelIdentifiers.add(ModelIdentifier.GenericOnOffClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericOnOffClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.ON_OFF;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with state " + state);
        // Nothing can be sent until a state is known; when one is, it becomes a single byte, OFF
        // as 0 and ON as 1.
        if (state == null) {
            return null;
        }

        byte[] data = Utils.convertIntToUint8(state.value());

        return new GenericRequest(genericRequestType, data);
    }

    /**
     * Update existing generic state
     *
     * @param currentState Generic state
     */
    @Override
    public GenericOnOff updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // A status of another kind is refused before any field changes, so a failed call leaves
        // the earlier values in place.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();

        if (data == null || data.length < 1) {
            return null;
        }

        // Only bytes 0 and 1 decode. For example, a first byte of 2 gives null, the method returns
        // null, and state keeps its old value.
        STATE newState = STATE.from(data[0]);
        if (newState == null) {
            return null;
        } else {
            this.state = newState;
        }

        // The target part is optional. When it is missing, of another kind or empty, targetState
        // and remainingTime keep whatever an earlier call stored. A target byte other than 0 or 1
        // sets targetState to null.
        if(targetState != null && targetState.getKind() == getGenericStateType() && targetState.getData() != null && targetState.getData().length>=1) {
            this.targetState = STATE.from(targetState.getData()[0]);
            this.remainingTime = remainingTime;
        }

        return this;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }
    public STATE getTargetState() {
        return targetState;
    }

    public Integer getRemainingTime(){
        return remainingTime;
    }

    public enum  STATE{
        ON,
        OFF;

        /**
         * Decodes the first status byte; value() gives the reverse mapping for both constants.
         */
        public static STATE from(byte value) {
            switch (value) {
                case 0:
                    return OFF;
                case 1:
                    return ON;
                default:
                    return null;
            }
        }

        public byte value() {
            switch (this) {
                case OFF:
                    return 0;
                case ON:
                    return 1;
                default:
                    return -1;
            }
        }
    }

}
