/*
 * Holds a three-valued power-up behaviour (OFF, ON or RESTORE), sends it as one byte and reads it
 * back from status messages. A caller chooses the behaviour with setState and then calls
 * createGenericRequest. updateModel reads only the current state and returns this instance, or
 * null when it rejects the status. The supported identifiers cover the client, the server and the
 * setup server, while getModelIdentifier always names the client.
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

public class GenericOnPowerUp implements ControlValueGetSigModel<GenericOnPowerUp>, ControlValueSetSigModel<GenericOnPowerUp> {

    private static final String TAG = GenericOnPowerUp.class.getSimpleName();

    private STATE state;

    private GenericRequestType genericRequestType = GenericRequestType.ON_POWER_UP;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set is built on each call, so changes made by a caller stay local to that
        // result.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPowerOnOffServer);
        modelIdentifiers.add(ModelIdentifier.GenericPowerOnOffSetupServer);
        modelIdentifiers.add(ModelIdentifier.GenericPowerOnOffClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPowerOnOffClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.ON_POWER_UP;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with state " + state);
        // The method returns null until a behaviour is chosen; otherwise RESTORE, for example, is
        // sent as byte 2.
        if (state == null) {
            return null;
        }

        byte[] data = Utils.convertIntToUint8(state.value());

        return new GenericRequest(genericRequestType, data);
    }

    /**
     * Update existing generic on power up state
     *
     * @param currentState Generic on power up state
     */
    @Override
    public GenericOnPowerUp updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);
        // On rejection the method returns before reading any data, so the stored state is not
        // touched.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = currentState.getData();

        if (data == null || data.length < 1) {
            return null;
        }

        // Only bytes 0, 1 and 2 decode. A byte of 3, or any negative byte, makes the method return
        // null, and state stays as it was.
        STATE newState = STATE.from(data[0]);
        if (newState == null) {
            return null;
        } else {
            this.state = newState;
        }
        // The targetState and remainingTime parameters are not read in this class.
        return this;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public enum STATE {
        OFF,
        ON,
        RESTORE;

        /**
         * The codes are spelled out case by case rather than taken from ordinal(), so reordering
         * the constants would not change the values sent or read.
         */
        public static STATE from(byte value) {
            switch (value) {
                case 0:
                    return OFF;
                case 1:
                    return ON;
                case 2:
                    return RESTORE;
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
                case RESTORE:
                    return 2;
                default:
                    return -1;
            }
        }
    }
}
