package com.belrinor.bluetoothmesh.adk_low;

/**
 * Built by Java and read by native code when a local vendor model publishes. getMessage returns
 * the stored array itself, not a copy.
 */
public class VendorPublishMessage {
    private final byte[] message;
    private final int flags;

    public VendorPublishMessage(byte[] message, int flags) {
        this.message = message;
        this.flags = flags;
    }

    public byte[] getMessage() {
        return message;
    }

    public int getFlags() {
        return flags;
    }
}
