package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * Base class of generic level models.
 *
 * This class should not be used independently.
 */
public abstract class GenericLevelStatus {

    /**
     * These fields are shared by all level models and stay null until set or until the first
     * successful update.
     */
    protected Integer level;
    protected Integer targetLevel;
    protected Integer remainingTime;

    /**
     * Current set level state.
     *
     * @return int16 value reported by a remote node.
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * Target level state reported by a remote node.
     *
     * @return int16 value reported by a remote node.
     */
    public Integer getTargetLevel() {
        return targetLevel;
    }

    /**
     * Duration left to change the state of an element to the target state.
     */
    public Integer getRemainingTime() {
        return remainingTime;
    }

    /**
     * This method is used by subclasses to provide a type of GenericState message
     * that is supported by them.
     * @return GenericState type supported by this model.
     */
    public abstract GenericStateType getGenericStateType();

    /**
     * This method can be used to update data of the model.
     */
    boolean tryUpdatingModel(GenericState currentState, GenericState targetState, Integer remainingTime) {
        // Rejection is reported as false instead of an exception. Subclasses turn it into a null
        // return.
        if (currentState == null || currentState.getKind() != getGenericStateType()) {
            return false;
        }

        byte[] data = currentState.getData();
        if (data == null || data.length < 2) {
            return false;
        }

        // Only the first two bytes are read and any further bytes are ignored. The current level
        // is stored even if the target state then proves unusable.
        this.level = Utils.convertInt16ToInt(data, 0);

        // Target level and remaining time are updated together, and only from a usable target
        // state. Otherwise both keep their earlier values.
        if (targetState != null && targetState.getKind() == getGenericStateType() && targetState.getData() != null && targetState.getData().length >= 2) {
            data = targetState.getData();
            this.targetLevel = Utils.convertInt16ToInt(data, 0);
            this.remainingTime = remainingTime;
        }

        return true;
    }


}
