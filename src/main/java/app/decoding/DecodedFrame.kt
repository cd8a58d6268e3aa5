package app.decoding

import com.fenriro.sdk.ve.media.DecodeParams

/**
 * The frame the preview player last latched: its index in the player (FrameListener sets it from
 * the player's pending count) and the decode parameters of the clip it came from. VideoPlayerThread
 * draws it with its effects.
 */
data class DecodedFrame(val frameSize: Int, val decodeParams: DecodeParams)
