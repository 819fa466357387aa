/*
 * Checked exception for a failed scene rename or node membership change, wrapping a cause.
 */
package com.belrinor.bluetoothmesh.adk.data_model.scene;

public class SceneChangeException extends Exception {
    public SceneChangeException(Throwable cause) {
        super(cause);
    }
}
