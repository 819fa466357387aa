/*
 * Pairs a state kind with its raw bytes. The no-argument constructor leaves both fields null, and
 * because there are no setters, such an instance stays empty.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class GenericState {
    private GenericStateType kind;
    private byte[] data;

    public GenericState() {
    }

    public GenericState(GenericStateType kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    public GenericStateType getKind() {
        return kind;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // A null data array prints as null rather than throwing.
        return "GenericState{" +
                "kind=" + kind +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
