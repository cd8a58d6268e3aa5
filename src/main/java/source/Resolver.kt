package source

import com.fenriro.sdk.effect_player.FrameProcessor

/** A frame source that the effect player processes offscreen: the frames pushed into [processor]. */
open class Resolver(@JvmField val processor: FrameProcessor) : FrameSource
