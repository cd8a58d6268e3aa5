package app.buffers

import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * FrameOutput's pool of frame buffers: up to [capacity] buffers given back are kept in [freeBuffers] and
 * handed out again by allocateBuffer.
 */
class DecodedFrame(@JvmField val capacity: Int) {
    @JvmField
    val freeBuffers = LinkedList<ByteBuffer>()

    /** The pool as its compiled callers construct it; [marker] carries nothing. */
    constructor(capacity: Int, marker: Byte) : this(capacity)

    /** A direct buffer of [size] bytes, cleared: a free one large enough when there is one, else a new one. */
    @Synchronized
    fun allocateBuffer(size: Int): ByteBuffer {
        val iterator = freeBuffers.iterator()
        while (iterator.hasNext()) {
            val buffer = iterator.next()
            if (buffer.capacity() >= size) {
                iterator.remove()
                buffer.clear()
                buffer.limit(size)
                return buffer
            }
        }
        return ByteBuffer.allocateDirect(size)
    }
}
