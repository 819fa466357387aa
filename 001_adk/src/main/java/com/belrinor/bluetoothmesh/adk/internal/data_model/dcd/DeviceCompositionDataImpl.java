/*
 * Holds the header fields of device composition data decoded from a raw byte array. The 16-bit
 * words at offsets 0, 2, 4 and 6 give cid, pid, vid and crpl. The four feature flags are the low
 * four bits of the word at offset 8. The raw array is the only input to equals and hashCode, so
 * the setters change what the getters return but never change equality. The no-arg constructor
 * leaves every field at its default and data null, and Arrays.equals treats two such objects as
 * equal.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.dcd;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;

public class DeviceCompositionDataImpl implements DeviceCompositionData {

    private boolean supportsRelay;
    private boolean supportsProxy;
    private boolean supportsFriend;
    private boolean supportsLowPower;

    private int cid;
    private int pid;
    private int vid;
    private int crpl;

    private byte[] data;

    /**
     * The array must reach offset 9, because the word read for the flags spans offsets 8 and 9. If
     * that word reads 5 (binary 0101), relay and friend are true and proxy and low power are
     * false.
     */
    public DeviceCompositionDataImpl(@NonNull byte[] data) {
        supportsRelay = ((Utils.convertUint16ToInt(data, 8)) & 1) != 0;
        supportsProxy = ((Utils.convertUint16ToInt(data, 8)) & 2) != 0;
        supportsFriend = ((Utils.convertUint16ToInt(data, 8)) & 4) != 0;
        supportsLowPower = ((Utils.convertUint16ToInt(data, 8)) & 8) != 0;

        cid = Utils.convertUint16ToInt(data, 0);
        pid = Utils.convertUint16ToInt(data, 2);
        vid = Utils.convertUint16ToInt(data, 4);
        crpl = Utils.convertUint16ToInt(data, 6);

        // The caller's array is stored by reference, so later writes to that array change equals
        // and hashCode.
        this.data = data;
    }

    public DeviceCompositionDataImpl() {
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean supportsRelay() {
        return supportsRelay;
    }

    @Override
    public boolean supportsProxy() {
        return supportsProxy;
    }

    @Override
    public boolean supportsFriend() {
        return supportsFriend;
    }

    @Override
    public boolean supportsLowPower() {
        return supportsLowPower;
    }

    @Override
    public int getCid() {
        return cid;
    }

    @Override
    public int getPid() {
        return pid;
    }

    @Override
    public int getVid() {
        return vid;
    }

    @Override
    public int getCrpl() {
        return crpl;
    }

    /**
     * None of the setters touches data, so an object changed through them still equals another
     * object built from the same bytes.
     */
    public void setSupportsRelay(boolean supportsRelay) {
        this.supportsRelay = supportsRelay;
    }

    public void setSupportsProxy(boolean supportsProxy) {
        this.supportsProxy = supportsProxy;
    }

    public void setSupportsFriend(boolean supportsFriend) {
        this.supportsFriend = supportsFriend;
    }

    public void setSupportsLowPower(boolean supportsLowPower) {
        this.supportsLowPower = supportsLowPower;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setCrpl(int crpl) {
        this.crpl = crpl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceCompositionDataImpl that = (DeviceCompositionDataImpl) o;
        // Only the raw bytes are compared, so the decoded fields play no part in equality.
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
