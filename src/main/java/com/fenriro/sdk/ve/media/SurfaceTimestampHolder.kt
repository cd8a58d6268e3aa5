package com.fenriro.sdk.ve.media

import android.view.Surface
import app.garnerex.MultiCallbackAdapter

/**
 * Carries a Surface with its lock and timestamp source as a decoder's output.
 */
class SurfaceTimestampHolder(
    @JvmField val surface: Surface,
    val lock: MultiCallbackAdapter,
    @JvmField val timestampRetriever: PlaybackTimestamp
) : DecoderOutput()
