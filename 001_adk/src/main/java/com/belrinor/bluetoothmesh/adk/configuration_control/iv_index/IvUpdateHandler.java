package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

/**
 * Called when the IV Index is updated.
 */
public interface IvUpdateHandler {
    /**
     * @param ivIndex current IV Index.
     * @param state state of the IV Update procedure; null for an unknown flag.
     */
    void handle(int ivIndex, IvUpdateState state);
}
