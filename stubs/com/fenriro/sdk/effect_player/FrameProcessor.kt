// Stand-in for the native effect player's Java API (not served): the player's queue of frames for
// offscreen processing. Frames pushed in come out in order, the last one again while no new one waits; no effect is drawn on them here, so a
// processed frame holds the frame data as it was pushed.
package com.fenriro.sdk.effect_player

import com.fenriro.sdk.types.FrameData

class FrameProcessor {
    private val frames = ArrayDeque<FrameData>()

    fun push(frame: FrameData) = synchronized(frames) { frames.addLast(frame) }

    /** The frame last taken: a still photo is drawn again on each render until a new frame comes. */
    private var last: FrameData? = null

    /** The oldest frame not taken yet, else the frame last taken; its frame data is null before any frame came. */
    fun pop(): ProcessorResult = ProcessorResult(synchronized(frames) { frames.removeFirstOrNull()?.also { last = it } ?: last })

    companion object {
        /** A queue for frames processed as they come; [mode] and [configuration] tell the native processor how. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun createRealtimeProcessor(mode: Int, configuration: ProcessorConfiguration): FrameProcessor? = FrameProcessor()
    }
}

/** One frame taken from a [FrameProcessor]: its frame data, or null when none was waiting. */
class ProcessorResult(val frameData: FrameData?)
