package com.fenriro.sdk.ve.media

import android.view.Surface
import app.garnerex.MultiCallbackAdapter
import com.google.android.gms.internal.measurement.Z1_2

/**
 * Carries a Surface with its lock and timestamp source as a Z1_2.
 */
class SurfaceTimestampHolder(
    @JvmField val surface: Surface,
    val lock: MultiCallbackAdapter,
    @JvmField val timestampRetriever: PlaybackTimestamp
) : Z1_2()
