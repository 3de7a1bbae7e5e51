package com.daltevik.libgdxtts

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** This class converts an array of byte to an array of short. */
object Bitshift {
    /**
     * Each byte pair is read with its first byte as the high byte: bytes 0x01, 0x02 give 0x0102 =
     * 258.
     */
    fun bytesToShorts(bytes: ByteArray): ShortArray {
        val outLength = bytes.size / 2
        val out = ShortArray(outLength)
        var i = 0
        while (i < bytes.size) {
            val shortBuffer = ByteBuffer.allocate(2)
            shortBuffer.order(ByteOrder.LITTLE_ENDIAN)

            // Put the byte values directly into the ByteBuffer so that they get converted into a short on the shortBuffer
            shortBuffer.put(bytes[i + 1])
            shortBuffer.put(bytes[i])
            out[i / 2] = shortBuffer.getShort(0)

            i += 2
        }
        return out
    }
}
