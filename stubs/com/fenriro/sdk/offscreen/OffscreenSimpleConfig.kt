// Stand-in for the offscreen effect player's Java API (not served): the player's plain settings:
// whether frames wait for the next one to be filtered, the processor's mode, who gives the output
// buffers (null: direct buffers), and which frame numbers are dumped to files for debugging.
package com.fenriro.sdk.offscreen

class OffscreenSimpleConfig(
    val useFutureFrameFilter: Boolean = false,
    val realtimeProcessorMode: Int = 0,
    val bufferAllocator: BufferAllocator? = null,
    private val savedFrames: Set<Int> = emptySet(),
) {
    fun isSaveFrame(frameIndex: Int): Boolean = frameIndex in savedFrames
}
