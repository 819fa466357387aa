package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * SIG model state that can be set on an element or a group. The request is built by
 * createGenericRequest, and the status that answers it is of the given state type.
 *
 * @param <T> type returned by updateModel, usually the implementing class itself
 */
public interface ControlValueSetSigModel<T> extends GenericProperty {

    GenericStateType getGenericStateType();

    /**
     * Returns null when a value needed for the request is missing.
     */
    GenericRequest createGenericRequest();

    /**
     * Returns null when the status does not carry this state.
     */
    T updateModel(GenericState currentState, GenericState targetState, Integer remainingTime);

}
