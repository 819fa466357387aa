/*
 * Parses a scene status payload into a status code and the current scene at offset 1. Longer
 * messages also carry a target scene at offset 3 and a remaining time at offset 5. The fields are
 * boxed so that an absent target and time can be null.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class SceneStatusImpl implements SceneStatus {

    private SceneStatusCode statusCode;
    private Integer currentScene;
    private Integer targetScene;
    private Integer remainingTime;

    public SceneStatusImpl(byte[] message) {
        int statusCodeValue = Utils.convertUint8ToInt(message, 0);
        this.statusCode = SceneStatusCode.fromCode(statusCodeValue);
        this.currentScene = Utils.convertUint16ToInt(message, 1);
        // A 3-byte message carries no transition part, so target scene and remaining time stay
        // null.
        if(message.length > 3) {
            this.targetScene = Utils.convertUint16ToInt(message, 3);
            this.remainingTime = Utils.convertUint32ToInt(message, 5);
            // Either sentinel clears both fields together, so target and remaining time are always
            // both set or both null.
            if(this.targetScene == 65535 || this.remainingTime == -1) {
                this.targetScene = null;
                this.remainingTime = null;
            }
        }
    }

    @Override
    public SceneStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public Integer getCurrentScene() {
        return currentScene;
    }

    @Override
    public Integer getTargetScene() {
        return targetScene;
    }

    @Override
    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneStatusImpl that = (SceneStatusImpl) o;
        // Objects.equals lets two instances whose target and time are both null compare equal.
        return statusCode == that.statusCode &&
                Objects.equals(currentScene, that.currentScene) &&
                Objects.equals(targetScene, that.targetScene) &&
                Objects.equals(remainingTime, that.remainingTime);
    }
}
