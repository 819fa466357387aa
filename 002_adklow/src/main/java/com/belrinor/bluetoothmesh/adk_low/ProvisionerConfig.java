/*
 * Mutable settings that Mesh hands to the native provisioner init and reads for the replay size
 * when building composition bytes. Getters return the stored objects and array themselves, so
 * changing them changes this config.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class ProvisionerConfig {
    /**
     * Both netConfig and sarConfig start as null.
     */
    private NetConfig netConfig = null;
    private SarConfig sarConfig = null;
    /**
     * Must stay non-null, because Mesh.createMeshDCD calls getReplaySize on it; a null value makes
     * add_vendor_models throw NullPointerException.
     */
    private MemoryConfig memoryConfig = new MemoryConfig();
    private int flags = -90;
    /**
     * Each instance gets its own new 16-byte array, and getpUuid returns this same array.
     */
    private byte[] pUuid = new byte[16];
    private int oobLocation = 0x1;
    /**
     * oobPublicKey, oobAuthMethods and oobAuthOutputActions have no initializer, so they start at
     * 0.
     */
    private int oobPublicKey;
    private int oobAuthMethods;
    private int oobAuthOutputActions;
    private int oobAuthOutputSize = 0x4C;
    private int oobAuthInputActions = 0x61;
    private int oobAuthInputSize = 0x3C;

    public NetConfig getNetConfig() {
        return netConfig;
    }

    public void setNetConfig(NetConfig netConfig) {
        this.netConfig = netConfig;
    }

    public SarConfig getSarConfig() {
        return sarConfig;
    }

    public void setSarConfig(SarConfig sarConfig) {
        this.sarConfig = sarConfig;
    }

    public MemoryConfig getMemoryConfig() {
        return memoryConfig;
    }

    public void setMemoryConfig(MemoryConfig memoryConfig) {
        this.memoryConfig = memoryConfig;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public byte[] getpUuid() {
        return pUuid;
    }

    public void setpUuid(byte[] pUuid) {
        this.pUuid = pUuid;
    }

    public int getOobLocation() {
        return oobLocation;
    }

    public void setOobLocation(int oobLocation) {
        this.oobLocation = oobLocation;
    }

    public int getOobPublicKey() {
        return oobPublicKey;
    }

    public void setOobPublicKey(int oobPublicKey) {
        this.oobPublicKey = oobPublicKey;
    }

    public int getOobAuthMethods() {
        return oobAuthMethods;
    }

    public void setOobAuthMethods(int oobAuthMethods) {
        this.oobAuthMethods = oobAuthMethods;
    }

    public int getOobAuthOutputActions() {
        return oobAuthOutputActions;
    }

    public void setOobAuthOutputActions(int oobAuthOutputActions) {
        this.oobAuthOutputActions = oobAuthOutputActions;
    }

    public int getOobAuthOutputSize() {
        return oobAuthOutputSize;
    }

    public void setOobAuthOutputSize(int oobAuthOutputSize) {
        this.oobAuthOutputSize = oobAuthOutputSize;
    }

    public int getOobAuthInputActions() {
        return oobAuthInputActions;
    }

    public void setOobAuthInputActions(int oobAuthInputActions) {
        this.oobAuthInputActions = oobAuthInputActions;
    }

    public int getOobAuthInputSize() {
        return oobAuthInputSize;
    }

    public void setOobAuthInputSize(int oobAuthInputSize) {
        this.oobAuthInputSize = oobAuthInputSize;
    }
}
