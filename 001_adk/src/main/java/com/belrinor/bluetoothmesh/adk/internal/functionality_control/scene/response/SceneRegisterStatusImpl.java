/*
 * Parses a scene register status payload: a status-code byte at offset 0, a two-byte current scene
 * at offset 1, then a run of two-byte scene numbers from offset 3. The getters expose the decoded
 * values.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;

public class SceneRegisterStatusImpl implements SceneRegisterStatus {

    private SceneStatusCode statusCode;
    private int currentScene;
    private int[] scenes;

    public SceneRegisterStatusImpl(byte[] message) {
        // Each scene entry takes two bytes after the 3-byte header. For a 9-byte message, size is
        // (9 - 3) / 2 = 3, read at offsets 3, 5 and 7. A stray odd trailing byte is dropped by
        // integer division.
        int size = (message.length - 3) / 2;
        this.statusCode = SceneStatusCode.fromCode(Utils.convertUint8ToInt(message, 0));
        this.currentScene = Utils.convertUint16ToInt(message, 1);

        scenes = new int [size];
        for(int i = 0; i < size; i++) {
            scenes[i] = Utils.convertUint16ToInt(message, 3 + i * 2);
        }
    }

    @Override
    public SceneStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public int getCurrentScene() {
        return currentScene;
    }

    @Override
    public int[] getScenes() {
        return scenes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneRegisterStatusImpl that = (SceneRegisterStatusImpl) o;
        // The scene lists are compared by content through Arrays.equals, not by array identity.
        return currentScene == that.currentScene &&
                statusCode == that.statusCode &&
                Arrays.equals(scenes, that.scenes);
    }
}
