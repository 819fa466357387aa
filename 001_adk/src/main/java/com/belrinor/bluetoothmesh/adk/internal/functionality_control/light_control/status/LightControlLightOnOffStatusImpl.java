/*
 * Decodes a Light Control LightOnOff status payload into present and target on/off values plus a
 * remaining time, and gives the result value equality.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

/**
 * Implementation of the Light Control LightOnOff status.
 */
public class LightControlLightOnOffStatusImpl implements LightControlLightOnOffStatus {

    private LightControlLightOnOff presentLightOnOff;
    private LightControlLightOnOff targetLightOnOff;
    private Integer remainingTime;

    /**
     * Layout read here: byte 0 holds the present value and byte 1 the target value. The remaining
     * time is read with the 32-bit converter starting at offset 2, so the payload must extend past
     * that offset.
     */
    public LightControlLightOnOffStatusImpl(byte[] rawData) {
        this.presentLightOnOff = LightControlLightOnOff.fromValue(Utils.convertUint8ToInt(rawData, 0));
        this.targetLightOnOff = LightControlLightOnOff.fromValue(Utils.convertUint8ToInt(rawData, 1));

        this.remainingTime = Utils.convertUint32ToInt(rawData, 2);
    }

    @Override
    public LightControlLightOnOff getPresentLightOnOff() {
        return presentLightOnOff;
    }

    @Override
    public LightControlLightOnOff getTargetLightOnOff() {
        return targetLightOnOff;
    }

    @Override
    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LightControlLightOnOffStatusImpl that = (LightControlLightOnOffStatusImpl) o;
        // The on/off values are compared with ==, and remainingTime with Objects.equals because it
        // is a boxed Integer, where == would compare references.
        return presentLightOnOff == that.presentLightOnOff && targetLightOnOff == that.targetLightOnOff && Objects.equals(remainingTime, that.remainingTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(presentLightOnOff, targetLightOnOff, remainingTime);
    }

}
