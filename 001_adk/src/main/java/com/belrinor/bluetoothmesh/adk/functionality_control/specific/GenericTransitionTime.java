/*
 * Holds a single default transition time byte and converts it to and from the low-level request
 * and state. createGenericRequest turns a set value into a one-byte request of type
 * TRANSITION_TIME. updateModel reads the first byte of a state of kind TRANSITION_TIME back into
 * the same field.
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

public class GenericTransitionTime
        implements
        ControlValueGetSigModel<GenericTransitionTime>,
        ControlValueSetSigModel<GenericTransitionTime> {

    private static final String TAG = GenericTransitionTime.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.TRANSITION_TIME;

    /**
     * Null until it is set or decoded; createGenericRequest returns null while it is null.
     */
    private Integer transitionTime;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Both the server and the client models are supported; getModelIdentifier reports the
        // client.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericDefaultTransitionTimeServer);
        modelIdentifiers.add(ModelIdentifier.GenericDefaultTransitionTimeClient);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericDefaultTransitionTimeClient;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with transition time " + transitionTime);

        if (transitionTime == null)
            return null;

        byte[] data = Utils.convertIntToUint8(transitionTime);

        return new GenericRequest(genericRequestType, data);
    }

    /**
     * currentState must be non-null, since its kind is read straight away. targetState and
     * remainingTime are ignored.
     */
    @Override
    public GenericTransitionTime updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData());
    }

    /**
     * Only byte 0 is read, so data {5, 9} sets transitionTime to 5 and ignores the rest. Empty or
     * null data returns null and keeps the previous value.
     */
    private GenericTransitionTime updateModel(byte[] data) {
        if (data == null || data.length < 1)
            return null;

        transitionTime = Utils.convertUint8ToInt(data, 0);

        return this;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.TRANSITION_TIME;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }
}
