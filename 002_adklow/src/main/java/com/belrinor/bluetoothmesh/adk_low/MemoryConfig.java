/*
 * Holds sizing limits as mutable int fields, each with a getter and setter and most with a preset
 * default. Setters store any int with no range check, so values such as zero or negatives pass
 * through to whatever reads them. No field is checked against another; for example, lowering
 * maxNetKeys to 2 leaves provisionerMaxNodeNetKeys at 4. The three friend cache fields have no
 * initializer and start at 0.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class MemoryConfig {

    /**
     * Defaults to 1, the same as maxElements and maxDevKeys. Its setter accepts any int, including
     * 0.
     */
    private int pstoreWriteIntervalElemSeq = 1;
    private int maxElements = 1;
    /**
     * Defaults to 255, the same value as gattTxqueueSize and provisionerMaxDdbEntries. As a plain
     * int, its setter also accepts larger values.
     */
    private int maxModels = 255;
    /**
     * Net keys default to 7 and app keys to 8, and each can be changed without affecting the
     * other.
     */
    private int maxNetKeys = 7;
    private int maxAppKeys = 8;
    private int maxDevKeys = 1;
    /**
     * Starts at 0, like the three friend cache fields below that have no initializer.
     */
    private int maxFriendships = 0;
    private int maxAppBinds = 8;
    private int maxSubscriptions = 4;
    private int maxFoundationModelCommands = 4;
    /**
     * netCacheSize 16 and replaySize 32 are separate defaults; nothing here relates them to each
     * other or to any key count.
     */
    private int netCacheSize = 16;
    private int replaySize = 32;
    /**
     * Send and receive segment limits both default to 4 and are set independently, so changing one
     * leaves the other as it was.
     */
    private int maxSendSegs = 4;
    private int maxRecvSegs = 4;
    private int maxVirtualAddresses = 4;
    /**
     * Sessions default to 1 and bearers to 2, and the class keeps no relation between them.
     */
    private int maxProvisionSessions = 1;
    private int maxProvisionBearers = 2;
    /**
     * Defaults to 3 GATT connections and a queue size of 255, each set on its own.
     */
    private int maxGattConnections = 3;
    private int gattTxqueueSize = 255;
    /**
     * The provisioner limits default to 255 entries, 4 net keys and 4 app keys per node. The
     * per-node defaults sit below maxNetKeys 7 and maxAppKeys 8, but no setter keeps them there.
     */
    private int provisionerMaxDdbEntries = 255;
    private int provisionerMaxNodeNetKeys = 4;
    private int provisionerMaxNodeAppKeys = 4;
    /**
     * These fields have no initializer, so a fresh instance reports 0 for each until its setter is
     * called.
     */
    private int friendMaxTotalCache;
    private int friendMaxSingleCache;
    private int friendMaxSubsList;

    /**
     * Each getter returns the current field value; before any setter call, that value is the
     * default declared above.
     */
    public int getPstoreWriteIntervalElemSeq() {
        return pstoreWriteIntervalElemSeq;
    }

    /**
     * Each setter overwrites the field directly and returns nothing, so an invalid value is stored
     * silently.
     */
    public void setPstoreWriteIntervalElemSeq(int pstoreWriteIntervalElemSeq) {
        this.pstoreWriteIntervalElemSeq = pstoreWriteIntervalElemSeq;
    }

    public int getMaxElements() {
        return maxElements;
    }

    public void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public int getMaxModels() {
        return maxModels;
    }

    public void setMaxModels(int maxModels) {
        this.maxModels = maxModels;
    }

    public int getMaxNetKeys() {
        return maxNetKeys;
    }

    public void setMaxNetKeys(int maxNetKeys) {
        this.maxNetKeys = maxNetKeys;
    }

    public int getMaxAppKeys() {
        return maxAppKeys;
    }

    public void setMaxAppKeys(int maxAppKeys) {
        this.maxAppKeys = maxAppKeys;
    }

    public int getMaxDevKeys() {
        return maxDevKeys;
    }

    public void setMaxDevKeys(int maxDevKeys) {
        this.maxDevKeys = maxDevKeys;
    }

    public int getMaxFriendships() {
        return maxFriendships;
    }

    public void setMaxFriendships(int maxFriendships) {
        this.maxFriendships = maxFriendships;
    }

    public int getMaxAppBinds() {
        return maxAppBinds;
    }

    public void setMaxAppBinds(int maxAppBinds) {
        this.maxAppBinds = maxAppBinds;
    }

    public int getMaxSubscriptions() {
        return maxSubscriptions;
    }

    public void setMaxSubscriptions(int maxSubscriptions) {
        this.maxSubscriptions = maxSubscriptions;
    }

    public int getMaxFoundationModelCommands() {
        return maxFoundationModelCommands;
    }

    public void setMaxFoundationModelCommands(int maxFoundationModelCommands) {
        this.maxFoundationModelCommands = maxFoundationModelCommands;
    }

    public int getNetCacheSize() {
        return netCacheSize;
    }

    public void setNetCacheSize(int netCacheSize) {
        this.netCacheSize = netCacheSize;
    }

    public int getReplaySize() {
        return replaySize;
    }

    public void setReplaySize(int replaySize) {
        this.replaySize = replaySize;
    }

    public int getMaxSendSegs() {
        return maxSendSegs;
    }

    public void setMaxSendSegs(int maxSendSegs) {
        this.maxSendSegs = maxSendSegs;
    }

    public int getMaxRecvSegs() {
        return maxRecvSegs;
    }

    public void setMaxRecvSegs(int maxRecvSegs) {
        this.maxRecvSegs = maxRecvSegs;
    }

    public int getMaxVirtualAddresses() {
        return maxVirtualAddresses;
    }

    public void setMaxVirtualAddresses(int maxVirtualAddresses) {
        this.maxVirtualAddresses = maxVirtualAddresses;
    }

    public int getMaxProvisionSessions() {
        return maxProvisionSessions;
    }

    public void setMaxProvisionSessions(int maxProvisionSessions) {
        this.maxProvisionSessions = maxProvisionSessions;
    }

    public int getMaxProvisionBearers() {
        return maxProvisionBearers;
    }

    public void setMaxProvisionBearers(int maxProvisionBearers) {
        this.maxProvisionBearers = maxProvisionBearers;
    }

    public int getMaxGattConnections() {
        return maxGattConnections;
    }

    public void setMaxGattConnections(int maxGattConnections) {
        this.maxGattConnections = maxGattConnections;
    }

    public int getGattTxqueueSize() {
        return gattTxqueueSize;
    }

    public void setGattTxqueueSize(int gattTxqueueSize) {
        this.gattTxqueueSize = gattTxqueueSize;
    }

    public int getProvisionerMaxDdbEntries() {
        return provisionerMaxDdbEntries;
    }

    public void setProvisionerMaxDdbEntries(int provisionerMaxDdbEntries) {
        this.provisionerMaxDdbEntries = provisionerMaxDdbEntries;
    }

    public int getProvisionerMaxNodeNetKeys() {
        return provisionerMaxNodeNetKeys;
    }

    public void setProvisionerMaxNodeNetKeys(int provisionerMaxNodeNetKeys) {
        this.provisionerMaxNodeNetKeys = provisionerMaxNodeNetKeys;
    }

    public int getProvisionerMaxNodeAppKeys() {
        return provisionerMaxNodeAppKeys;
    }

    public void setProvisionerMaxNodeAppKeys(int provisionerMaxNodeAppKeys) {
        this.provisionerMaxNodeAppKeys = provisionerMaxNodeAppKeys;
    }

    public int getFriendMaxTotalCache() {
        return friendMaxTotalCache;
    }

    public void setFriendMaxTotalCache(int friendMaxTotalCache) {
        this.friendMaxTotalCache = friendMaxTotalCache;
    }

    public int getFriendMaxSingleCache() {
        return friendMaxSingleCache;
    }

    public void setFriendMaxSingleCache(int friendMaxSingleCache) {
        this.friendMaxSingleCache = friendMaxSingleCache;
    }

    public int getFriendMaxSubsList() {
        return friendMaxSubsList;
    }

    /**
     * The last setter works like all the others: it performs a plain assignment with no check.
     */
    public void setFriendMaxSubsList(int friendMaxSubsList) {
        this.friendMaxSubsList = friendMaxSubsList;
    }
}
