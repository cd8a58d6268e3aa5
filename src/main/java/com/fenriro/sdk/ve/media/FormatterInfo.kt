package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import app.effects.media.Rational

/**
 * Describes a formatter with its uuid, start and end seconds, and filter graph string.
 */
internal data class FormatterInfo(
    val uuid: ParcelUuid,
    val startSec: Rational,
    val endSec: Rational,
    val filterGraph: String,
)
