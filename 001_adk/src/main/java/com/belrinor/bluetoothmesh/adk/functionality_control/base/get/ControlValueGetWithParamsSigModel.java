package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * SIG model state whose get carries parameters (for example a property id). It does not extend
 * {@link ControlValueGetSigModel}, so the two getStatus overloads of the control classes stay
 * apart.
 *
 * @param <T> type returned by updateModel, usually the implementing class itself
 */
public interface ControlValueGetWithParamsSigModel<T> extends GenericProperty {

    GenericStateType getGenericStateType();

    /**
     * Returns null when the status does not carry this state.
     */
    T updateModel(GenericState currentState, GenericState targetState, Integer remainingTime);

    /**
     * Builds the state sent with the get, holding its parameters; null when a parameter is missing.
     */
    GenericState createGenericState();

}
