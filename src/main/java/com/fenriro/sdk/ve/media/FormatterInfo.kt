package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import app.effects.media.Rational2

/**
 * Holds a formatter's uuid, its time span in seconds and its filter graph.
 */
internal data class FormatterInfo(
    val uuid: ParcelUuid,
    val startSec: Rational2,
    val endSec: Rational2,
    val filterGraph: String,
)
