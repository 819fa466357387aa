package com.belrinor.bluetoothmesh.adk.internal.util;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class UuidUtils {

    public static UUID getRandomUUID() {
        return UUID.randomUUID();
    }

    /**
     * The 16 bytes of a fresh random UUID, most significant half first, big-endian. Used as
     * 128-bit key material.
     */
    public static byte[] getRandomUUIDBytes() {
        UUID uuid = getRandomUUID();
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
