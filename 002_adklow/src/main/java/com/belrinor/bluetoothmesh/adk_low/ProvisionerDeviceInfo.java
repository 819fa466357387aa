/*
 * Read-only record of one device database entry, as returned by
 * Provisioner.mesh_provisioner_ddb_get. Its constructor is package-private, so only package or
 * native code creates one. getDevKey returns the stored array itself, and toString prints every
 * key byte.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class ProvisionerDeviceInfo {
    private final byte[] devKey;
    private final int netKeyIndex;
    private final int meshAddress;
    private final int numElements;

    ProvisionerDeviceInfo(byte[] devKey, int netKeyIndex, int meshAddress, int numElements) {
        this.devKey = devKey;
        this.netKeyIndex = netKeyIndex;
        this.meshAddress = meshAddress;
        this.numElements = numElements;
    }

    public byte[] getDevKey() {
        return devKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public int getNumElements() {
        return numElements;
    }

    @Override
    public String toString() {
        return "ProvisionerDeviceInfo{" +
                "devKey=" + Arrays.toString(devKey) +
                ", netKeyIndex=" + netKeyIndex +
                ", meshAddress=" + meshAddress +
                ", numElements=" + numElements +
                '}';
    }
}
