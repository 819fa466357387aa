/*
 * Keeps a request kind and a byte payload in two final fields. The constructor keeps the caller's
 * array reference and getData returns that same array, so a write through either one shows in
 * both.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class GenericRequest {
    private final GenericRequestType genericRequestType;
    private final byte[] data;

    public GenericRequest(GenericRequestType genericRequestType, byte[] data) {
        this.genericRequestType = genericRequestType;
        this.data = data;
    }

    public GenericRequestType getGenericRequestType() {
        return genericRequestType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal, or the text null when no array was
        // given.
        return "GenericRequest{" +
                "genericRequestType=" + genericRequestType +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
