/*
 * Pairs each IV update state with an integer flag and finds a state from its flag.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

import androidx.annotation.Nullable;

public enum IvUpdateState {
    NORMAL(0),
    IN_PROGRESS(1);

    private final int flag;

    IvUpdateState(int flag){
        this.flag = flag;
    }

    @Nullable
    public static IvUpdateState fromFlag(int flag){
        for (IvUpdateState state: IvUpdateState.values()
             ) {
            if(state.flag == flag)
                return state;

        }
        // Any flag other than 0 or 1, such as 2, gives null.
        return null;
    }

    public int getFlag(){
        return this.flag;
    }
}
