package pool

import app.ui.FrameBuffer

/**
 * One pooled framebuffer of the offscreen effect player's thread ([current]), made again when another size is
 * asked for ([obtain]); the owner releases [current] when it is done. [kind] and [target] are the holder's kind
 * (25) and its argument, which this role doesn't read.
 */
class TimelineHolder(@JvmField val kind: Int, @JvmField val target: Any) {
    @JvmField
    var current: Any? = null

    fun obtain(width: Int, height: Int): FrameBuffer {
        val held = current as FrameBuffer?
        if (held != null && held.width == width && held.height == height) return held
        held?.release()
        return FrameBuffer.create(width, height).also { current = it }
    }
}
