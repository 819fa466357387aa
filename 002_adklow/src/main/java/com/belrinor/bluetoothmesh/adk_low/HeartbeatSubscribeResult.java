package com.belrinor.bluetoothmesh.adk_low;

/**
 * Filled by native code. The fields are public and mutable and are read directly; the *_log
 * fields hold logarithms as the stack reports them.
 */
public class HeartbeatSubscribeResult {
    public long start;
    public int src;
    public int dst;
    public int count;
    public int period_log;
    public int remaining_log;
    public int hop_min;
    public int hop_max;
}
