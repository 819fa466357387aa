/*
 * Mutable holder for publish settings: an address, a byte array, a key index, TTL, period,
 * retransmission and friendcred values. It has plain getters and setters and no range checks, so
 * any int, including zero or a negative value, is stored as given.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class PublishParameters {

    private int addr;
    /**
     * The array is stored and returned as the same reference without copying, so changing the
     * caller's array after setVa also changes what getVa returns.
     */
    private byte[] va;
    private int keyIndex;
    private int ttl;
    private int period;
    private int retrans;
    private int friendcred;

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public byte[] getVa() {
        return va;
    }

    public void setVa(byte[] va) {
        this.va = va;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getRetrans() {
        return retrans;
    }

    public void setRetrans(int retrans) {
        this.retrans = retrans;
    }

    public int getFriendcred() {
        return friendcred;
    }

    public void setFriendcred(int friendcred) {
        this.friendcred = friendcred;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when va was never set, and int fields that were never set
        // print their default of 0.
        return "PublishParameters{" +
                "addr=" + addr +
                ", va=" + Arrays.toString(va) +
                ", keyIndex=" + keyIndex +
                ", ttl=" + ttl +
                ", period=" + period +
                ", retrans=" + retrans +
                ", friendcred=" + friendcred +
                '}';
    }
}
