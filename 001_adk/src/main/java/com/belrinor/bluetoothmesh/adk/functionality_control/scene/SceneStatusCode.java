package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

/***
 * Status code of a Scene Status or Scene Register Status message.
 */

public enum SceneStatusCode {
    SUCCESS(0x00),
    SCENE_REGISTER_FULL(0x01),
    SCENE_NOT_FOUND(0x02)
    ;

    private int code;

    SceneStatusCode(int code) {
        this.code = code;
    }

    /**
     * This is a linear search over the constants. Codes with no constant (prohibited values)
     * return null.
     */
    public static SceneStatusCode fromCode(int code) {
        for (SceneStatusCode item : SceneStatusCode.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
