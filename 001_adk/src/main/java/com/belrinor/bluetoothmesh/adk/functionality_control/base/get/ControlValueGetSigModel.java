package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * SIG model state that can be read from an element or a group. The state type names the status
 * the request waits for, and updateModel fills the object from that status.
 *
 * @param <T> type returned by updateModel, usually the implementing class itself
 */
public interface ControlValueGetSigModel<T> extends GenericProperty {

    GenericStateType getGenericStateType();

    /**
     * Returns null when the status does not carry this state.
     */
    T updateModel(GenericState currentState, GenericState targetState, Integer remainingTime);

}
