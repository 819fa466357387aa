/*
 * Defines the out-of-band provisioning contract: the implementer reports which public key,
 * authentication, output and input methods it allows and the allowed OOB data length, then answers
 * requests for a public key, output or authentication data, and displays input OOB data. The
 * nested enums give the codes exchanged, where the ALLOWED enums are bit flags and OUTPUT_ACTIONS
 * and INPUT_ACTIONS are plain indexes.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

import java.util.Set;

public interface ProvisionerOOB {

    enum PUBLIC_KEY_ALLOWED {
        NO(0),
        YES(1);

        private final int value;

        PUBLIC_KEY_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant is a distinct bit, so several allowed methods can be OR-ed into one mask, for
     * example STATIC_OBB | OUTPUT_OOB = 2 | 4 = 6.
     */
    enum AUTH_METHODS_ALLOWED {
        NO_OBB(1),
        STATIC_OBB(1 << 1),
        OUTPUT_OOB(1 << 2),
        INPUT_OBB(1 << 3);

        private final int value;

        AUTH_METHODS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum OUTPUT_ACTIONS_ALLOWED {
        BLINK(1),
        BEEP(1 << 1),
        VIBRATE(1 << 2),
        NUMERIC(1 << 3),
        ALPHA(1 << 4);

        private final int value;

        OUTPUT_ACTIONS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values are bit positions, not masks: action n pairs with the OUTPUT_ACTIONS_ALLOWED flag 1
     * << n, so NUMERIC (3) pairs with the flag 8.
     */
    enum OUTPUT_ACTIONS {
        BLINK(0),
        BEEP(1),
        VIBRATE(2),
        NUMERIC(3),
        ALPHA(4);

        private final int value;

        OUTPUT_ACTIONS(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; returns null when no action has the given value.
         */
        public static OUTPUT_ACTIONS fromInt(int value) {
            for (OUTPUT_ACTIONS action : OUTPUT_ACTIONS.values()) {
                if (action.getValue() == value) {
                    return action;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    enum INPUT_ACTIONS_ALLOWED {
        PUSH(1),
        TWIST(1 << 1),
        NUMERIC(1 << 2),
        ALPHA(1 << 3);

        private final int value;

        INPUT_ACTIONS_ALLOWED(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * As with output actions, index n pairs with the INPUT_ACTIONS_ALLOWED flag 1 << n, so TWIST
     * (1) pairs with 2.
     */
    enum INPUT_ACTIONS {
        PUSH(0),
        TWIST(1),
        NUMERIC(2),
        ALPHA(3);

        private final int value;

        INPUT_ACTIONS(int value) {
            this.value = value;
        }

        public static INPUT_ACTIONS fromInt(int value) {
            for (INPUT_ACTIONS action : INPUT_ACTIONS.values()) {
                if (action.getValue() == value) {
                    return action;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * SUCCESS is 0; ERROR carries a fixed nonzero code.
     */
    enum RESULT {
        SUCCESS(0),
        ERROR(0x183);

        private final int value;

        RESULT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    PUBLIC_KEY_ALLOWED publicKeyAllowed();

    /**
     * Single-value form of setOfAuthMethodsAllowed, marked deprecated; ProvisionerOOBControl
     * returns null for it, as it does for the other deprecated single-value getters.
     */
    @Deprecated
    AUTH_METHODS_ALLOWED authMethodsAllowed();

    /**
     * Returns all allowed authentication methods at once, covering combinations that a single
     * constant cannot express.
     */
    Set<AUTH_METHODS_ALLOWED> setOfAuthMethodsAllowed();

    @Deprecated
    OUTPUT_ACTIONS_ALLOWED outputActionsAllowed();

    Set<OUTPUT_ACTIONS_ALLOWED> setOfOutputActionsAllowed();

    @Deprecated
    INPUT_ACTIONS_ALLOWED inputActionsAllowed();

    Set<INPUT_ACTIONS_ALLOWED> setOfInputActionsAllowed();

    int minLengthOfOOBData();

    int maxLengthOfOOBData();

    RESULT oobPublicKeyRequest(byte[] uuid, int keyType, int keyLength);

    RESULT outputRequest(byte[] uuid, OUTPUT_ACTIONS outputActions, int filledInput);

    RESULT authRequest(byte[] uuid);

    @Deprecated
    RESULT authRequest(byte[] uuid, INPUT_ACTIONS inputAction, byte[] inputData);

    @Deprecated
    void inputOobDisplay(byte[] uuid, int inputAction, int inputSize, byte[] authData);

    /**
     * Typed overload of the deprecated int-based inputOobDisplay, taking the action as
     * INPUT_ACTIONS.
     */
    void inputOobDisplay(byte[] uuid, INPUT_ACTIONS inputAction, int inputSize, byte[] authData);
}
