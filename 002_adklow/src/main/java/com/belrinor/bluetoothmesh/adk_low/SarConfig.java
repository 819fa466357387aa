/*
 * Plain holder for timing and retry settings: seven int fields with matching getters and setters
 * and no validation, so zero or negative values pass through unchanged to whoever reads them.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class SarConfig {

    /**
     * Every field starts at 0 until its setter runs. The Ms endings are only labels, since nothing
     * here converts or checks units.
     */
    private int incompleteTimerMs;
    /**
     * The Base and Mul values for pending-ack and wait-for-ack are separate fields, so setting one
     * leaves its partner unchanged.
     */
    private int pendingAckBaseMs;
    private int pendingAckMulMs;
    private int waitForAckBaseMs;
    private int waitForAckMulMs;
    private int maxSendRounds;
    private int waitBetweenSegmentsMs;

    public int getIncompleteTimerMs() {
        return incompleteTimerMs;
    }

    public void setIncompleteTimerMs(int incompleteTimerMs) {
        this.incompleteTimerMs = incompleteTimerMs;
    }

    public int getPendingAckBaseMs() {
        return pendingAckBaseMs;
    }

    public void setPendingAckBaseMs(int pendingAckBaseMs) {
        this.pendingAckBaseMs = pendingAckBaseMs;
    }

    public int getPendingAckMulMs() {
        return pendingAckMulMs;
    }

    public void setPendingAckMulMs(int pendingAckMulMs) {
        this.pendingAckMulMs = pendingAckMulMs;
    }

    public int getWaitForAckBaseMs() {
        return waitForAckBaseMs;
    }

    public void setWaitForAckBaseMs(int waitForAckBaseMs) {
        this.waitForAckBaseMs = waitForAckBaseMs;
    }

    public int getWaitForAckMulMs() {
        return waitForAckMulMs;
    }

    public void setWaitForAckMulMs(int waitForAckMulMs) {
        this.waitForAckMulMs = waitForAckMulMs;
    }

    public int getMaxSendRounds() {
        return maxSendRounds;
    }

    public void setMaxSendRounds(int maxSendRounds) {
        this.maxSendRounds = maxSendRounds;
    }

    public int getWaitBetweenSegmentsMs() {
        return waitBetweenSegmentsMs;
    }

    public void setWaitBetweenSegmentsMs(int waitBetweenSegmentsMs) {
        this.waitBetweenSegmentsMs = waitBetweenSegmentsMs;
    }
}
