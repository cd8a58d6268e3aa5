package buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingDeque

/**
 * A fixed number of reusable direct buffers: [take] hands out a free one, grown to the asked
 * capacity, and its index goes back into [pool] when the frame holding it is released.
 */
class BufferProvider(count: Int) {

    /** One buffer with its index in the provider. */
    class Slot(val data: ByteBuffer, val index: Int)

    private val buffers = arrayOfNulls<ByteBuffer>(count)

    /** The indices of the free buffers; empty when all are in use. */
    val pool = LinkedBlockingDeque<Int>((0 until count).toList())

    /** A free buffer of at least [capacity] bytes, cleared; throws when none is free. */
    fun take(capacity: Int): Slot {
        val index = pool.poll() ?: throw IllegalStateException("No free buffer")
        var buffer = buffers[index]
        if (buffer == null || buffer.capacity() < capacity) {
            buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder())
            buffers[index] = buffer
        }
        buffer!!.clear()
        return Slot(buffer, index)
    }
}
