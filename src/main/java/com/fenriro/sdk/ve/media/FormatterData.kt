package com.fenriro.sdk.ve.media

import app.effects.media.Rational2

/**
 * Pairs a formatter with its start and end times in seconds.
 */
data class FormatterData(
    val startSec: Rational2,
    val endSec: Rational2,
    val formatter: SingleAudioFormatter,
)
