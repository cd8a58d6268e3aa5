// Stand-in for the native effect player's Java API (not served): the player's queue of frames for
// offscreen processing. Frames pushed in come out in order; no effect is drawn on them here, so a
// processed frame holds the frame data as it was pushed.
package com.fenriro.sdk.effect_player

import com.fenriro.sdk.types.FrameData

class FrameProcessor {
    private val frames = ArrayDeque<FrameData>()

    fun push(frame: FrameData) = synchronized(frames) { frames.addLast(frame) }

    /** The oldest frame not taken yet; its frame data is null when none is waiting. */
    fun pop(): ProcessedFrame = ProcessedFrame(synchronized(frames) { frames.removeFirstOrNull() })

    class ProcessedFrame(val frameData: FrameData?)
}
