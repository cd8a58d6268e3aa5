package audio.capture

import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test

class PacketBufferReaderTest {

    @Test
    fun aSmallTargetGetsAPrefixAndTheNextPieceStartsLater() {
        val packet = ByteBuffer.wrap(ByteArray(16) { it.toByte() })
        // 4 bytes a frame at 1000 frames a second: one frame lasts 1 ms.
        val reader = PacketBufferReader(packet, PacketInfo(0L, 16), 4, 1000)

        val first = reader.readInto(ByteBuffer.allocate(8))
        assertEquals(0L, first.framePosition)
        assertEquals(8, first.size)

        val target = ByteBuffer.allocate(32)
        val second = reader.readInto(target)
        assertEquals(2_000_000L, second.framePosition)
        assertEquals(8, second.size)
        assertEquals(8.toByte(), target.get(0))
    }

    @Test(expected = IllegalStateException::class)
    fun packetSizeMustMatchTheBuffer() {
        PacketBufferReader(ByteBuffer.allocate(10), PacketInfo(0L, 12), 2, 48_000)
    }
}
