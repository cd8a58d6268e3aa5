// Stand-in for the offscreen effect player's Java API (not served): what gives the buffers that
// processed frames are read into, when the caller keeps its own.
package com.fenriro.sdk.offscreen

import java.nio.ByteBuffer

fun interface BufferAllocator {
    fun allocateBuffer(size: Int): ByteBuffer
}
