/*
 * Checked exception for a failed scene creation, carrying only the underlying cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.scene;

public class SceneCreateException extends Exception {
    public SceneCreateException(Throwable cause) {
        super(cause);
    }
}
