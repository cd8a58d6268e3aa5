package com.fenriro.sdk.ve.media

/**
 * Holds a FrameListener as a decoder's output.
 */
class CallbackHolder(val callback: FrameListener) : DecoderOutput()
