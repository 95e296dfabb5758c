package com.calroto.transport.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts ids between their wire form (16 bytes, most significant first), UUIDs and local
 * database ids. A client id made on this device carries its database id in its low 64 bits.
 */
public class IdConverter {

    public static UUID toUuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    public static Long toDatabaseId(UUID uuid) {
        return uuid.getLeastSignificantBits();
    }
}
