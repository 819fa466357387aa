/*
 * Checked exception thrown by Scene.removeOnlyFromLocalStructure, wrapping the cause of the
 * failure.
 */
package com.belrinor.bluetoothmesh.adk.data_model.scene;

public class SceneRemoveException extends Exception {
    public SceneRemoveException(Throwable cause) {
        super(cause);
    }
}
