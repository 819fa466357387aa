/*
 * Decodes a Light Control Property status, which is a 16-bit property id in the first two bytes
 * followed by a raw property value, and compares instances by content.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * Implementation of the Light Control Property status.
 */
public class LightControlPropertyStatusImpl implements LightControlPropertyStatus {

    private int propertyId;
    private byte[] propertyValue;

    public LightControlPropertyStatusImpl(byte[] rawData) {
        this.propertyId = Utils.convertUint16ToInt(rawData, 0);

        // Copies everything after the id into a new array, so a two-byte payload yields an empty
        // value.
        this.propertyValue = Arrays.copyOfRange(rawData, 2, rawData.length);
    }

    @Override
    public int getPropertyId() {
        return propertyId;
    }

    @Override
    public byte[] getPropertyValue() {
        return propertyValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LightControlPropertyStatusImpl that = (LightControlPropertyStatusImpl) o;
        return propertyId == that.propertyId && Arrays.equals(propertyValue, that.propertyValue);
    }

    @Override
    public int hashCode() {
        // Objects.hash of one int gives 31 + id. The array's content hash is then folded in as 31
        // * (31 + id) + Arrays.hashCode(value), matching equals, which compares the arrays by
        // content.
        int result = Objects.hash(propertyId);
        result = 31 * result + Arrays.hashCode(propertyValue);
        return result;
    }

}
